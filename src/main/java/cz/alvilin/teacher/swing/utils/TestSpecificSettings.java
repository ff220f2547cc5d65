/*
 * Gives each test file or test directory its own settings, read from a properties file beside the
 * file or inside the directory. get canonicalizes the path, caches one instance per properties
 * file and builds the parent chain first: inside the dictionary directory each Props gets the
 * enclosing directory's Props as parent, otherwise the root settings from Settings.INSTANCE. The
 * font and default-questioner getters pass a built-in default to getVal, and every setter stores
 * the value and then calls save.
 */
package cz.alvilin.teacher.swing.utils;

import cz.alvilin.teacher.core.utils.AbstractSettings;
import cz.alvilin.teacher.core.utils.props.Props;
import cz.alvilin.teacher.core.utils.props.QuestionerSerializer;
import cz.alvilin.teacher.questioner.Questioner;
import cz.alvilin.teacher.swing.utils.props.FontSerializer;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class TestSpecificSettings extends AbstractSettings {

	public static final String TEST_PROPERTIES_NAME_SUFFIX = ".properties";
	public static final String TEST_PROPERTIES_DIR_FILENAME = ".DIRECTORY" + TEST_PROPERTIES_NAME_SUFFIX;

	protected TestSpecificSettings() {
	}

	protected TestSpecificSettings(Props props) {
		setProps(props);
	}

	/**
	 * One instance per canonical properties file, shared by all callers; entries are never
	 * removed.
	 */
	private static final HashMap<File,TestSpecificSettings> cache = new HashMap<File, TestSpecificSettings>();

	public static TestSpecificSettings get(File testPath) {
		if (testPath == null) {
			return Settings.INSTANCE.getRootTestSpecificSettings();
		}

		File propertiesPath;
		try {
			File canonicalPath = testPath.getCanonicalFile();
			if (!canonicalPath.isDirectory()) {
				// A file a.xml maps to a.xml.properties in the same directory.
				propertiesPath = new File(canonicalPath.getParentFile(), canonicalPath.getName() + TEST_PROPERTIES_NAME_SUFFIX);
			} else {
				// A directory maps to .DIRECTORY.properties inside it.
				propertiesPath = new File(canonicalPath, TEST_PROPERTIES_DIR_FILENAME);
			}
			propertiesPath = propertiesPath.getCanonicalFile();

			TestSpecificSettings result = cache.get(propertiesPath);
			if (result == null) {

				Props parent;
				// The dictionary directory, and any path whose parent lies outside it, take the
				// root settings as parent, which ends the recursion.
				if (canonicalPath.equals(Settings.INSTANCE.getDictDir().getCanonicalFile())) {
					parent = Settings.INSTANCE.getRootTestSpecificSettings().getProps();
				} else {

					if (!canonicalPath.getParentFile().toPath().startsWith(Settings.INSTANCE.getDictDir().getCanonicalFile().toPath())) {
						parent = Settings.INSTANCE.getRootTestSpecificSettings().getProps();
					} else {
						// Otherwise the parent directory is resolved first, one level up per call,
						// so its .DIRECTORY.properties settings are built and cached before this
						// one.
						parent = get(canonicalPath.getParentFile()).getProps();
					}
				}

				Props props = new Props(propertiesPath, parent);
				result = new TestSpecificSettings(props);
				cache.put(propertiesPath, result);
			}

			return result;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Settings.INSTANCE.getRootTestSpecificSettings();
	}

	private static final Font DEFAULT_FONT = new Font("Tahoma", Font.PLAIN, 36);
	private static final Font DEFAULT_EDITOR_FONT = new Font("Tahoma", Font.PLAIN, 12);

	private final FontSerializer currentFont = new FontSerializer("gui.questionpanel.font");
	private final FontSerializer currentFontAnswer = new FontSerializer("gui.questionpanel.fontanswer");

	private final FontSerializer testEditorFont = new FontSerializer("gui.testeditor.font");
	private final FontSerializer testEditorFontAnswer = new FontSerializer("gui.testeditor.fontanswer");

	private final QuestionerSerializer defaultQuestioner = new QuestionerSerializer("core.testeditor.defaultsuggest");

	public Font getFont() {
		return getVal(currentFont, DEFAULT_FONT);
	}

	public void setFont(Font newCurrentFont) {
		setVal(currentFont, newCurrentFont);
		save();
	}

	public Font getFontAnswer() {
		// The answer font shares the 36-point default of the question font.
		return getVal(currentFontAnswer, DEFAULT_FONT);
	}

	public void setFontAnswer(Font newCurrentFontAnswer) {
		setVal(currentFontAnswer, newCurrentFontAnswer);
		save();
	}

	public Font getTestEditorFont() {
		return getVal(testEditorFont, DEFAULT_EDITOR_FONT);
	}

	public void setTestEditorFont(Font newTestEditorFont) {
		setVal(testEditorFont, newTestEditorFont);
		save();
	}

	public Font getTestEditorFontAnswer() {
		return getVal(testEditorFontAnswer, DEFAULT_EDITOR_FONT);
	}

	public void setTestEditorFontAnswer(Font newTestEditorFontAnswer) {
		setVal(testEditorFontAnswer, newTestEditorFontAnswer);
		save();
	}

	public Questioner getDefaultQuestioner() {
		return getVal(defaultQuestioner, null);
	}

	public void setDefaultQuestioner(Questioner newDefaultQuestioner) {
		setVal(defaultQuestioner, newDefaultQuestioner);
		save();
	}

	/**
	 * Writes the settings file of a test file ("a.xml.properties" of "a.xml") when the program
	 * changes a value, so that the change outlasts the program. A test inside a .jar archive has
	 * no file of its own to hold them; Settings.save writes the root settings.
	 */
	private void save() {
		// A Props without a path is treated as an empty path, which never ends with the suffix, so
		// nothing is saved.
		String path = getProps().getPath() == null ? "" : getProps().getPath().getPath();
		// Strips the suffix: a.xml.properties gives a.xml; Math.max keeps the end index at zero
		// for paths shorter than the suffix.
		String test = path.substring(0, Math.max(0, path.length() - TEST_PROPERTIES_NAME_SUFFIX.length()));
		// Saves only when the stripped path is an existing file, so directory settings under
		// .DIRECTORY.properties are written only if a file named .DIRECTORY exists there.
		if (path.endsWith(TEST_PROPERTIES_NAME_SUFFIX) && new File(test).isFile()) {
			getProps().save();
		}
	}
}
