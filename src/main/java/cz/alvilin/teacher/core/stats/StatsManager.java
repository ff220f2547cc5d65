package cz.alvilin.teacher.core.stats;

import cz.alvilin.teacher.swing.utils.Settings;

import java.io.File;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Caches one StatsFile per path; keys follow File.equals, so two spellings of one path give
 * separate instances. The cache holds the files of one profile: a change of the current profile
 * drops it.
 */
public class StatsManager {
	
	private Map<File,StatsFile> data;
	private File profileStatsDir;
	public static final StatsManager INSTANCE = new StatsManager();
	
	public StatsManager() {
		data = new HashMap<>();
	}
	
	/**
	 * Return the full list of questions for given file
	 * 
	 * @param path
	 */
	public Collection<String> getAll(File path) {
		StatsFile file = getFile(path);
		return file.getAll();
	}
		
	/**
	 * The first request for a path loads its file from disk, from the current profile.
	 */
	public StatsFile getFile(File path) {
		File currentDir = Settings.INSTANCE.getProfileStatsDir();
		if (!Objects.equals(currentDir, profileStatsDir)) {
			data.clear();
			profileStatsDir = currentDir;
		}
		StatsFile file = data.get(path);
		if (file == null) {
			file = new StatsFile(path);
			data.put(path, file);
		}
		return file;
	}
	
	public void add(File path, String question, EnumSet<StatStatus> status) {
		StatsFile file = getFile(path);
		file.add(question, status);
	}
	
	/**
	 * Dropped files are loaded again from disk on next access.
	 */
	public void clearCache() {
		data.clear();
	}
	
	/**
	 * @param path - path to the dat file
	 * @param question - question (original format from dat file)
	 */
	public List<StatsItem> get(File path, String question) {
		StatsFile file = getFile(path);
		return file.get(question);
	}
}
