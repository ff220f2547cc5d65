package cz.alvilin.teacher.core.test;

import cz.alvilin.teacher.core.stats.StatsManager;
import cz.alvilin.teacher.swing.utils.Settings;
import cz.alvilin.teacher.swing.utils.TestSpecificSettings;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * A fresh base folder and profile for core tests, and small test files written into the
 * dictionary folder.
 */
public final class CoreFixture {

	static final String NS = "http://quizapp.example/teacher";

	private CoreFixture() {
	}

	/**
	 * Points the singletons at a new base folder: settings, the profile's statistics and a
	 * TestsFactory whose only root is the new dictionary folder.
	 */
	public static File freshBase(File base, String profile) throws Exception {
		Settings.INSTANCE.setBaseDir(base);
		Settings.INSTANCE.setStatsProfile(profile);
		StatsManager.INSTANCE.clearCache();
		File dict = Settings.INSTANCE.getDictDir();
		forgetRoots();
		TestsFactory.INSTANCE.addDir(dict);
		return dict;
	}

	/**
	 * TestsFactory has no way to drop a root; other tests may have left theirs behind, and a
	 * deleted root breaks the next scan.
	 */
	public static void forgetRoots() throws Exception {
		Field roots = TestsFactory.class.getDeclaredField("rootLocations");
		roots.setAccessible(true);
		((List<?>) roots.get(TestsFactory.INSTANCE)).clear();
		TestsFactory.INSTANCE.flush();
	}

	/** As a new run of the program: the settings of single tests are read from their files again. */
	public static void forgetTestSettings() throws Exception {
		Field cache = TestSpecificSettings.class.getDeclaredField("cache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	public static File write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** A TESTv1 test: header and name, then blocks of a question and its answers. */
	public static File writeTestV1(File dir, String name, String... questionAnswerPairs) throws IOException {
		StringBuilder sb = new StringBuilder("TESTv1" + name + "\n");
		for (int i = 0; i < questionAnswerPairs.length; i += 2) {
			sb.append(questionAnswerPairs[i]).append('\n').append(questionAnswerPairs[i + 1]).append("\n\n");
		}
		return write(new File(dir, name + ".txt"), sb.toString());
	}

	/** An XML test in the given language. */
	public static File writeXmlTest(File dir, String name, String langcode, String... questionAnswerPairs)
			throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Test xmlns=\"" + NS
				+ "\" name=\"" + name + "\" langcode=\"" + langcode + "\">\n");
		for (int i = 0; i < questionAnswerPairs.length; i += 2) {
			sb.append("<Query><Question>").append(questionAnswerPairs[i]).append("</Question><Answer value=\"")
					.append(questionAnswerPairs[i + 1]).append("\"/></Query>\n");
		}
		return write(new File(dir, name + ".xml"), sb.append("</Test>\n").toString());
	}

	/** A language definition whose letters (for hints and accents) are the vowels only. */
	public static File writeLangDef(File dir, String langcode) throws IOException {
		return write(new File(dir, langcode + ".langdef.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<language xmlns=\""
				+ NS + "\" name=\"Vowelish\" langcode=\"" + langcode + "\">\n"
				+ "<wordTypes><subName>Kind</subName><wordType name=\"noun\" fastAccess=\"1\"/>"
				+ "<wordType name=\"verb\" fastAccess=\"2\"/></wordTypes>\n"
				+ "<accentDefinition legalCharacters=\"aeiou\"/>\n</language>\n");
	}
}
