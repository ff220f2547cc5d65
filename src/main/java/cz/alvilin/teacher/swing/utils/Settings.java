/*
 * Holds the GUI preferences as one shared instance whose values live in property files under a
 * base folder. setBaseDir loads those files, and every getter reads its key through a typed
 * serializer, falling back to a default written in the code. Setters write through the same
 * serializers, and save writes both files. The constructor calls setBaseDir before any getter can
 * run, so the Props are never absent. The mobile generator settings share the GUI Props object, so
 * their keys end up in the same file.
 */
package cz.alvilin.teacher.swing.utils;

import cz.alvilin.teacher.core.strategy.AbstractStrategy;
import cz.alvilin.teacher.core.utils.AbstractSettings;
import cz.alvilin.teacher.core.utils.props.BooleanPropSerializer;
import cz.alvilin.teacher.core.utils.props.CollatorStrengthPropSerializer;
import cz.alvilin.teacher.core.utils.props.FilePropSerializer;
import cz.alvilin.teacher.core.utils.props.IntegerPropSerializer;
import cz.alvilin.teacher.core.utils.props.Props;
import cz.alvilin.teacher.core.utils.props.StringSerializer;
import cz.alvilin.teacher.swing.mobilegenerator.MobileGeneratorSettings;
import cz.alvilin.teacher.swing.utils.props.RectanglePropSerializer;

import java.awt.Rectangle;
import java.io.File;
import java.text.Collator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

/**
 * Settings of the GUI, kept in {@link #SETTINGS_FILENAME} in the base directory. The root test
 * settings are kept beside them in {@link #TEST_SETTINGS_FILENAME}.
 */
public class Settings extends AbstractSettings {

	/**
	 * Loaded once during class initialization; if the bundle cannot be found, getBundle throws and
	 * the class fails to initialize.
	 */
	private static final ResourceBundle TEXTS = ResourceBundle.getBundle("cz.alvilin.teacher.resources.texts");

	/**
	 * Built during class initialization, so the constructor's setBaseDir runs here. That works
	 * because the two file names below are compile-time constants; computing them at runtime would
	 * leave them null at this point.
	 */
	public static final Settings INSTANCE = new Settings();

	public static final String SETTINGS_FILENAME = "gui.properties";
	public static final String TEST_SETTINGS_FILENAME = "tests.properties";

	/** How Questioner puts a chosen suggestion into the question. */
	public enum SuggestMode {
		SINGLE, APPENDING, AUTOFILL
	}

	private File baseDir;
	/**
	 * Kept only in memory, never in the property files, and null until setStatsProfile is called.
	 */
	private String statsProfile;
	/**
	 * Instance fields are initialized before the constructor body runs, so setBaseDir can already
	 * call setProps on these two.
	 */
	private final TestSpecificSettings rootTestSpecificSettings = new TestSpecificSettings();
	private final MobileGeneratorSettings mobileGeneratorSettings = new MobileGeneratorSettings();

	/**
	 * Serializers only name a key; the values live in whichever Props setProps last handed over.
	 */
	private final FilePropSerializer dictDir = new FilePropSerializer("gui.dir.dictionary");
	private final FilePropSerializer resourcesDir = new FilePropSerializer("gui.dir.resources");
	private final FilePropSerializer fontsDir = new FilePropSerializer("gui.dir.fonts");
	private final FilePropSerializer statsDir = new FilePropSerializer("gui.dir.stats");
	private final BooleanPropSerializer useCollator = new BooleanPropSerializer("gui.questionpanel.usecollator");
	private final CollatorStrengthPropSerializer collatorStrength = new CollatorStrengthPropSerializer("gui.questionpanel.collatorstrength");
	private final BooleanPropSerializer showDiff = new BooleanPropSerializer("gui.questionpanel.showdiff");
	private final BooleanPropSerializer showStatus = new BooleanPropSerializer("gui.questionpanel.showstatus");
	private final BooleanPropSerializer autoCopy = new BooleanPropSerializer("gui.questionpanel.autocopy");
	private final BooleanPropSerializer autoCopyHelp = new BooleanPropSerializer("gui.questionpanel.autocopyhelp");
	/**
	 * Holds the name of a SuggestMode constant, such as "SINGLE".
	 */
	private final StringSerializer suggestMode = new StringSerializer("gui.testeditor.suggestmode");
	private final BooleanPropSerializer timerEnabled = new BooleanPropSerializer("gui.questionpanel.timer.enabled");
	private final IntegerPropSerializer timer = new IntegerPropSerializer("gui.questionpanel.timer");
	private final IntegerPropSerializer timerBonusPerLetter = new IntegerPropSerializer("gui.questionpanel.timer.bonusperletter");
	private final RectanglePropSerializer mainWindowLoc = new RectanglePropSerializer("gui.mainwindow.bounds");
	private final IntegerPropSerializer lastStrategy = new IntegerPropSerializer("gui.testselection.laststrategy");
	private final BooleanPropSerializer reverseTest = new BooleanPropSerializer("gui.testselection.reverse");

	/**
	 * Starts at the working directory; the application and tests move it with a later setBaseDir.
	 */
	private Settings() {
		setBaseDir(new File("."));
	}

	/**
	 * A missing key is logged to stderr and the key itself is returned, so the UI shows e.g.
	 * "menu.x" rather than failing.
	 */
	public static String i18nText(String key) {
		String text = i18nTextNoError(key, null);
		if (text == null) {
			System.err.println("Missing text: " + key);
			return key;
		}
		return text;
	}

	public static String i18nTextNoError(String key, String defaultText) {
		try {
			return TEXTS.getString(key);
		} catch (MissingResourceException e) {
			return defaultText;
		}
	}

	/** The key code of the text's key stroke, such as "E", or defaultKey when there is none. */
	public static int keystrokeI18n(String key, int defaultKey) {
		// getKeyStroke returns null for text it cannot parse, and getKeyCode drops modifiers:
		// "control S" gives VK_S, and unparsable text gives defaultKey.
		String text = i18nTextNoError(key, null);
		KeyStroke stroke = text == null ? null : KeyStroke.getKeyStroke(text);
		return stroke == null ? defaultKey : stroke.getKeyCode();
	}

	public File getBaseDir() {
		return baseDir;
	}

	/** Loads the settings of the new base directory; the folders below it follow it. */
	public void setBaseDir(File baseDir) {
		// Made absolute so the child files built from it do not depend on a later change of the
		// working directory.
		this.baseDir = baseDir.getAbsoluteFile();
		// A fresh Props replaces the old one, and the previous files are not saved here, so call
		// save first to keep pending changes.
		setProps(new Props(new File(this.baseDir, SETTINGS_FILENAME)));
		// Must follow the previous line; otherwise the generator would keep the old base folder's
		// Props.
		mobileGeneratorSettings.setProps(getProps());
		rootTestSpecificSettings.setProps(new Props(new File(this.baseDir, TEST_SETTINGS_FILENAME)));
		// All four folder keys are told about the new base so their stored paths follow it.
		for (FilePropSerializer dir : new FilePropSerializer[] { dictDir, resourcesDir, fontsDir, statsDir }) {
			dir.setBasePath(this.baseDir);
		}
	}

	/** Saves the GUI settings and the root test settings. */
	public void save() {
		getProps().save();
		rootTestSpecificSettings.getProps().save();
	}

	public File getDictDir() {
		// Only the dictionary folder is created, on every call; the other folders are returned
		// whether or not they exist.
		File dir = getVal(dictDir, new File(baseDir, "dictionary"));
		dir.mkdirs();
		return dir;
	}

	public File getResourcesDir() {
		return getVal(resourcesDir, new File(baseDir, "resources"));
	}

	public File getFontsDir() {
		return getVal(fontsDir, new File(baseDir, "fonts"));
	}

	public File getStatsDir() {
		return getVal(statsDir, new File(baseDir, "stats"));
	}

	/** The stats folder of the current profile, or null when no profile is set. */
	public File getProfileStatsDir() {
		// Example: with stats folder base/stats and profile "bob", this returns base/stats/bob.
		return statsProfile == null ? null : new File(getStatsDir(), statsProfile);
	}

	public String getStatsProfile() {
		return statsProfile;
	}

	public void setStatsProfile(String statsProfile) {
		this.statsProfile = statsProfile;
	}

	public TestSpecificSettings getRootTestSpecificSettings() {
		return rootTestSpecificSettings;
	}

	public MobileGeneratorSettings getMobileGeneratorSettings() {
		return mobileGeneratorSettings;
	}

	public boolean getUseCollator() {
		return getVal(useCollator, true);
	}

	public Collator getCollator() {
		// A new Collator is created on each call, so a changed strength takes effect on the next
		// call. The default SECONDARY strength treats "café" and "cafe" as different but ignores
		// case; PRIMARY ignores the accent as well.
		Collator collator = Collator.getInstance();
		collator.setStrength(getCollatorStrength());
		return collator;
	}

	public int getCollatorStrength() {
		return getVal(collatorStrength, Collator.SECONDARY);
	}

	public void setCollatorStrength(int strength) {
		setVal(collatorStrength, strength);
	}

	public boolean getShowDiff() {
		return getVal(showDiff, true);
	}

	public void setShowDiff(boolean value) {
		setVal(showDiff, value);
	}

	public boolean getShowStatus() {
		return getVal(showStatus, true);
	}

	public void setShowStatus(boolean value) {
		setVal(showStatus, value);
	}

	public boolean getAutoCopyToClipboard() {
		return getVal(autoCopy, false);
	}

	public void setAutoCopyToClipboard(boolean value) {
		setVal(autoCopy, value);
	}

	public boolean getAutoCopyToClipboardHelp() {
		return getVal(autoCopyHelp, false);
	}

	public void setAutoCopyToClipboardHelp(boolean value) {
		setVal(autoCopyHelp, value);
	}

	public SuggestMode getSuggestMode() {
		// valueOf throws IllegalArgumentException if the stored text names no constant.
		return SuggestMode.valueOf(getVal(suggestMode, SuggestMode.SINGLE.name()));
	}

	public void setSuggestMode(SuggestMode mode) {
		setVal(suggestMode, mode.name());
	}

	public boolean isTimerEnabled() {
		return getVal(timerEnabled, false);
	}

	/** The base time limit of a question in milliseconds. */
	public int getTimer() {
		return getVal(timer, 5000);
	}

	/** Milliseconds added to the time limit for each letter of the answer. */
	public int getTimerBonusPerLetter() {
		// Example: with the defaults, a six-letter answer gets 5000 + 6 × 400 = 7400 ms.
		return getVal(timerBonusPerLetter, 400);
	}

	public Rectangle getMainWindowLoc() {
		// Used until a bounds value is stored: x 100, y 100, width 420, height 480.
		return getVal(mainWindowLoc, new Rectangle(100, 100, 420, 480));
	}

	public void setMainWindowLoc(Rectangle bounds) {
		setVal(mainWindowLoc, bounds);
	}

	public int getLastStrategy() {
		return getVal(lastStrategy, AbstractStrategy.getDefaultStrategyIndex());
	}

	public void setLastStrategy(int index) {
		setVal(lastStrategy, index);
	}

	public boolean getReverseTest() {
		return getVal(reverseTest, false);
	}

	public void setReverseTest(boolean value) {
		setVal(reverseTest, value);
	}
}
