/*
 * Scans registered root directories into a tree of TestLocation objects, loading each test file as
 * a DataTest and each file ending in .langdef.xml as a LanguageDefinition. The results are indexed
 * by directory, by language code and by answer language. addDir and flush only clear the index and
 * mark it stale. The query methods other than showWordTypes call check, which rebuilds the index
 * by rescanning every root through handleFiles, so changes on disk are seen only after a flush.
 * handleFiles recurses into subfolders, each starting from its parent's languages.
 */
package cz.alvilin.teacher.core.test;

import cz.alvilin.teacher.xml.Language;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class TestsFactory {

	private final Map<String, LanguageDefinition> langCode2langDefMap = new HashMap<String, LanguageDefinition>();
	private final Map<File, TestLocation> file2testLocationMap = new HashMap<File, TestLocation>();
	private final Map<LanguageDefinition, List<File>> langDef2testFilesMap = new HashMap<LanguageDefinition, List<File>>();

	private boolean showWordTypes = false;
	private final List<TestLocation> rootLocations = new ArrayList<TestLocation>();

	public TestsFactory() {
		flush();
	}

	/**
	 * Leaves rootLocations and showWordTypes alone; the roots return to file2testLocationMap on
	 * the next check, while subfolder locations are built anew by the rescan.
	 */
	public void flush() {
		langCode2langDefMap.clear();
		langDef2testFilesMap.clear();
		file2testLocationMap.clear();
		needReload = true;
	}

	public static final TestsFactory INSTANCE = new TestsFactory();

	public LanguageDefinition getLang(String langcode) {
		if (langcode == null) {
			throw new IllegalArgumentException("Param langcode can't be null");
		}
		check();
		return langCode2langDefMap.get(langcode);
	}

	private boolean needReload;

	private void check() {
		if (rootLocations.size() < 1) {
			throw new IllegalStateException("Select root folder first by addDir method.");
		}
		if (!needReload) {
			return;
		}
		// Cleared before scanning because createTestCore calls check for every file during the
		// scan; the flag makes those nested calls return at once instead of starting another
		// rescan.
		needReload = false;

		for (TestLocation tl : rootLocations) {
			// flush cleared the roots from the map too; tests directly in a root are looked up there.
			file2testLocationMap.put(tl.getPath(), tl);
			// The root is filled again by this scan alone: its old tests, subfolders and language go.
			tl.setTestAccessors(new ArrayList<DataTest>());
			tl.setChilds(new ArrayList<TestLocation>());
			tl.getLanguageDefinitions().set(new TestLanguage());
			handleFiles(tl);
		}
	}

	public Collection<LanguageDefinition> getLanguageDefinitions() {
		check();
		return langCode2langDefMap.values();
	}

	/**
	 * The canonical form makes the duplicate and nesting checks compare real directories:
	 * re-adding a root returns without change, and a root inside or around an existing one is
	 * refused.
	 */
	public void addDir(File startFolder) {
		if (startFolder == null) {
			throw new IllegalArgumentException("Param startFolder can't be null");
		}
		if (!startFolder.exists()) {
			throw new IllegalArgumentException("The path " + startFolder + " desn't exists");
		}
		if (!startFolder.isDirectory()) {
			throw new IllegalArgumentException("The path " + startFolder + " is not a valid directory.");
		}
		try {
			startFolder = startFolder.getCanonicalFile();
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Error opening root folder: " + startFolder, e);
		}
		String startFolderAbs = startFolder.getAbsolutePath();
		for (TestLocation tl : rootLocations) {
			if (tl.getPath().equals(startFolder)) {
				// allow to add twice
				return;
			}
			String abs = tl.getPath().getAbsolutePath();
			// Path.startsWith compares whole name elements, so /data/ab is neither inside nor
			// around /data/a.
			if (tl.getPath().toPath().startsWith(startFolder.toPath()) || startFolder.toPath().startsWith(tl.getPath().toPath())) {
				throw new IllegalArgumentException("Nested root-paths are not supported. The path '" + abs
						+ "' conflicts with +'" + startFolderAbs + "'");
			}
		}
		TestLocation rl = createTestLocation(startFolder);
		rootLocations.add(rl);
		flush();
	}

	protected TestLocation createTestLocation(File path) {
		TestLocation ret = new TestLocation(this, path);
		assert !file2testLocationMap.containsKey(path);
		file2testLocationMap.put(path, ret);
		return ret;
	}

	/**
	 * The location of a directory of the last scan, or null for one outside the roots.
	 */
	public TestLocation getTestLocation(File dir) {
		check();
		return file2testLocationMap.get(dir);
	}

	public Collection<TestLocation> getRootLocations() {
		check();
		return Collections.unmodifiableList(rootLocations);
	}

	private void handleFiles(TestLocation startLocation) {
		File startFolder = startLocation.getPath();
		List<File> testsInDir = new ArrayList<File>();
		List<File> subDirs = new ArrayList<File>();
		File[] files = startFolder.listFiles();
		if (files == null) {
			// an unreadable folder is scanned as empty
			return;
		}
		for (File file : files) {
			String name = file.getName();
			if (file.isHidden()) {
				// skip hidden files
				continue;
			}
			// With several langdef files in one folder, the last one handled in listFiles order,
			// which is unspecified, becomes the folder's answer language.
			if (name.endsWith(".langdef.xml")) {
				// LangDef
				LanguageDefinition newLangDef = handleLangDef(startLocation, file);
				if (newLangDef != null) {
					startLocation.getLanguageDefinitions().setAnswerLanguage(newLangDef);
				}
			} else if (name.startsWith(".")) {
				// skip dotfiles
				continue;
			} else if (file.isDirectory()) {
				subDirs.add(file);
			} else {
				testsInDir.add(file);
			}
		}

		// Subfolders are scanned before this folder's tests, and this folder's langdefs were read
		// in the loop above. Tests here are therefore loaded after every langdef in this folder
		// and below it is registered.
		for (File f : subDirs) {
			TestLocation subLoc = createTestLocation(f);
			// Copies the parent's languages as they stand now, before the child's own langdef can
			// replace its answer language.
			subLoc.getLanguageDefinitions().set(startLocation.getLanguageDefinitions());
			subLoc.setParent(startLocation);
			handleFiles(subLoc);
		}
		for (File f : testsInDir) {
			handleTestFile(startLocation, f);
		}
	}

	/**
	 * Files are indexed by the location's answer language, and DEFAULT collects tests with no
	 * langdef. A file that fails to parse (a jar archive, a properties file) is left out.
	 */
	private void handleTestFile(TestLocation location, File file) {
		DataTest accessor;
		try {
			accessor = createTest(location, file);
		} catch (TestFileFormatException e) {
			return;
		}
		// Indexed by the folder's answer language, not by any language code read from the file
		// itself.
		LanguageDefinition langDef = location.getLanguageDefinitions().getAnswerLanguage();
		List<File> testFiles = langDef2testFilesMap.get(langDef);
		if (testFiles == null) {
			testFiles = new ArrayList<File>();
			langDef2testFilesMap.put(langDef, testFiles);
		}
		testFiles.add(file);

		location.addTestAccessor(accessor);
	}

	/**
	 * Definitions with the same language code are merged: the new one absorbs the previous through
	 * mergeWith and replaces it in the map. A malformed file returns null and changes nothing.
	 * Word types in any langdef turn showWordTypes on, and flush never turns it off.
	 */
	private LanguageDefinition handleLangDef(TestLocation location, File langdef) {
		LanguageDefinition newLangDef = null;
		try {
			Unmarshaller unmarsh = XmlDataTest.getContext().createUnmarshaller();
			Language def = (Language) unmarsh.unmarshal(langdef);
			newLangDef = new LanguageDefinition(def);
			if (newLangDef.getWordTypes() != null) {
				showWordTypes = true;
			}
			String langCode = newLangDef.getLangcode();
			LanguageDefinition prevLangDef = langCode2langDefMap.get(langCode);
			if (prevLangDef != null) {
				newLangDef.mergeWith(prevLangDef);
			}
			langCode2langDefMap.put(langCode, newLangDef);
			location.getLanguageDefinitions().setAnswerLanguage(newLangDef);
		} catch (JAXBException exc) {
			// skip this file, the format wasn't OK
			exc.printStackTrace();
		}
		return newLangDef;
	}

	/**
	 * DEFAULT returns the files of folders with no langdef; an unknown definition gives a new
	 * empty list.
	 */
	public List<File> getTestFilesForLang(LanguageDefinition def) {
		check();
		List<File> files = langDef2testFilesMap.get(def);
		if (files == null) {
			// never return null
			return new ArrayList<File>(0);
		}
		return Collections.unmodifiableList(files);
	}

	public boolean showWordTypes() {
		return showWordTypes;
	}

	/**
	 * Loads the test and assigns the given location to it
	 * 
	 * @param loc
	 *            The location of the test
	 * @param file
	 *            The file to load
	 * @return The loaded test
	 */
	private DataTest createTest(TestLocation loc, File file) {
		if (loc == null) {
			throw new IllegalArgumentException("Param loc can't be null");
		}
		if (file == null) {
			throw new IllegalArgumentException("Param file can't be null");
		}
		if (loc.getFactory() != this) {
			throw new IllegalArgumentException("The test location doesn't belong to this TestsFactory");
		}
		// The folder's languages override the file's own only where they differ from DEFAULT, so a
		// file's language code survives in a folder without a langdef.
		DataTest dt = createTestCore(file);
		dt.setTestLocatin(loc);
		dt.getLanguageDefinitions().setIfChanged(loc.getLanguageDefinitions());
		return dt;
	}

	/**
	 * Loads the test from file. The file's directory must be a known test
	 * location.
	 * 
	 * @param f
	 *            File to load
	 * @return The loaded test is returned
	 */
	public DataTest createTest(File f) {
		if (f == null) {
			throw new IllegalArgumentException("Param f can't be null");
		}
		if (!f.exists()) {
			throw new IllegalArgumentException("The file " + f + " doesn't exist");
		}
		if (!f.isFile()) {
			throw new IllegalArgumentException("The path " + f + " is not a file");
		}
		check();
		// The map holds canonical directories, so f's parent must be given in that same form to be
		// found.
		File parentFile = f.getParentFile();
		TestLocation loc = file2testLocationMap.get(parentFile);
		if (loc == null) {
			throw new IllegalArgumentException("The path " + f + " is not a contained in a test root locations: "
					+ rootLocations);
		}

		return createTest(loc, f);
	}

	/**
	 * Any Throwable from opening or parsing becomes TestFileFormatException, which handleTestFile
	 * treats as not a test. The stream is closed in finally either way, and a failure to close is
	 * only printed.
	 */
	private DataTest createTestCore(File f) {
		FileInputStream fs = null;
		check();
		try {
			fs = new FileInputStream(f);
			return DataTest.fromStream(fs, f);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new TestFileFormatException("Error creating test", e);
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
}
