/*
 * Holds the application's screens as cards in one CardLayout and switches between them. Each
 * switch also installs that screen's own menu bar on the parent. The parent may be a JFrame or a
 * JApplet; with an applet, getFrame returns null, so title and window-bounds updates are silently
 * skipped. The required call order is: construct, add to the parent, then initialize with a
 * non-null session. updateSettings copies the current profile and window bounds back into the
 * settings objects.
 */
package cz.alvilin.teacher.swing.main;

import cz.alvilin.teacher.core.test.ITest;
import cz.alvilin.teacher.core.test.TestsFactory;
import cz.alvilin.teacher.core.utils.CoreSettings;
import cz.alvilin.teacher.swing.GuiSession;
import cz.alvilin.teacher.swing.editor.TestEditorPanel;
import cz.alvilin.teacher.swing.mobilegenerator.MobileGeneratorFontPanel;
import cz.alvilin.teacher.swing.mobilegenerator.MobileGeneratorPanel;
import cz.alvilin.teacher.swing.test.QuestionPanel;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.CardLayout;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class MainPanel extends JPanel {

    private QuestionPanel questionPanel;
    private TestSelectionPanel testSelectionPanel;
    private TestEditorPanel testEditorPanel;
    private MobileGeneratorPanel mobileGeneratorPanel;
    private MobileGeneratorFontPanel mobileGeneratorFontPanel;
    private final CardLayout layout = new CardLayout();
    private static final String CARD_RUN = "run";
    private static final String CARD_SELECT = "select";
    private static final String CARD_EDITOR = "editor";
    private static final String CARD_MOBILE_GENERATOR = "mobilegenerator";
    private static final String CARD_MOBILE_GENERATOR_FONT = "mobilegeneratorfont";
    private static final String TITLE = "Ultraglot 1.0.341";
    /**
     * Kept as Object so that both frame and applet hosts can be handled by instanceof checks.
     */
    private final Object parent;
    /**
     * Stays null until initialize runs, so updateSettings must not be called before it.
     */
    private GuiSession guiSession;

    public MainPanel(Object parent) {
        this.parent = parent;
        initComponents();
    }

    private void initComponents() {
        testSelectionPanel = new TestSelectionPanel();
        questionPanel = new QuestionPanel();
        testEditorPanel = new TestEditorPanel();
        mobileGeneratorPanel = new MobileGeneratorPanel();
        mobileGeneratorFontPanel = new MobileGeneratorFontPanel();
        setLayout(layout);
        // The first card added is the one CardLayout shows initially, so its menu is installed
        // right away.
        add(testSelectionPanel, CARD_SELECT);
        setJMenuBar(testSelectionPanel.getMenu());
        testSelectionPanel.updateTitle();
        add(questionPanel, CARD_RUN);
        add(testEditorPanel, CARD_EDITOR);
        add(mobileGeneratorPanel, CARD_MOBILE_GENERATOR);
        add(mobileGeneratorFontPanel, CARD_MOBILE_GENERATOR_FONT);
    }

    public void setJMenuBar(JMenuBar menubar) {
        if (parent instanceof JFrame) {
            ((JFrame) parent).setJMenuBar(menubar);
        } else if (parent instanceof JApplet) {
            ((JApplet) parent).setJMenuBar(menubar);
        }
    }

    public JFrame getFrame() {
        if (!(parent instanceof JFrame)) {
            return null;
        }
        return (JFrame) parent;
    }

    private void setTitle(String title) {
        JFrame frame = getFrame();
        if (frame != null) {
            frame.setTitle(title);
        }
    }

    /**
     * The reverse of initialize: the GUI's stats profile becomes the core's last profile, and the
     * frame bounds are saved for the next start.
     */
    public void updateSettings() {
        Settings guiSettings = Settings.INSTANCE;
        CoreSettings coreSettings = guiSession.getTeacher().getCoreSettings();
        coreSettings.setLastProfile(guiSettings.getStatsProfile());

        JFrame frame = getFrame();
        if (frame != null) {
            guiSettings.setMainWindowLoc(frame.getBounds());
        }

        testSelectionPanel.updateSetting();
    }

    public void initialize(GuiSession guiSession) {
        if (guiSession == null) {
            throw new IllegalArgumentException("Param guiSession can't be null");
        }
        this.guiSession = guiSession;
        // The panel registers itself with the session so that the session can call back into it.
        guiSession.setMainPanel(this);

        CoreSettings coreSettings = guiSession.getTeacher().getCoreSettings();
        Settings guiSettings = guiSession.getGuiSettings();
        TestsFactory.INSTANCE.addDir(guiSettings.getDictDir());

        // Auto-login needs both the flag and a stored profile path; if either is missing, the user
        // is asked to log in.
        if (coreSettings.isAutoLogin() && coreSettings.getLastProfilePath() != null) {
            testSelectionPanel.initStatsDir();
            guiSettings.setStatsProfile(coreSettings.getLastProfile());
        } else {
            testSelectionPanel.showLoginDialog();
        }
        JFrame frame = getFrame();
        if (frame != null) {
            // This replaces the size that the frame's pack gave it.
            frame.setBounds(guiSettings.getMainWindowLoc());
        }
        testSelectionPanel.initialize(guiSession);
        updateTitle();
    }

    public void updateTitle() {
        // For example, profile "p1" yields "Ultraglot 1.0.341", a space, the localized
        // main_title_user text, a space, then "p1". Without a profile the title is just the
        // constant.
        StringBuffer title = new StringBuffer(TITLE);
        String profileName = Settings.INSTANCE.getStatsProfile();
        if (profileName != null) {
            title.append(" ");
            title.append(Settings.i18nText("main_title_user"));
            title.append(" ");
            title.append(profileName);
        }
        setTitle(title.toString());
    }

    private void focusCard(String id) {
        layout.show(this, id);
    }

    public void generateMobile() {
        mobileGeneratorPanel.setInitialFiles(testSelectionPanel.getSelectedNodesTree());
        setJMenuBar(mobileGeneratorPanel.getMenu());
        focusCard(CARD_MOBILE_GENERATOR);
    }

    public void generateMobileShowFont(String allChars) {
        mobileGeneratorFontPanel.setAllCharsFromEmbededTests(allChars);
        setJMenuBar(mobileGeneratorFontPanel.getMenu());
        focusCard(CARD_MOBILE_GENERATOR_FONT);
    }

    void startEditor() {
        setJMenuBar(testEditorPanel.getMenu());
        focusCard(CARD_EDITOR);
    }

    public void focusTestSelectionPanel() {
        setJMenuBar(testSelectionPanel.getMenu());
        // The contents are refreshed before the card is shown, so the view reflects any changes
        // made on other screens.
        testSelectionPanel.updateContents();
        focusCard(CARD_SELECT);
    }

    public void startTest(boolean accents, boolean wordTypes, ITest test, boolean reversed) {
        questionPanel.setTestAccents(accents);
        questionPanel.setTestWordTypes(wordTypes);
        questionPanel.setReversed(reversed);
        questionPanel.startTest(test);

        // If the question panel reports the test already finished right after starting, the
        // current card and menu stay as they are.
        if (!questionPanel.isTestFinished()) {
            setJMenuBar(questionPanel.getMenu());
            focusCard(CARD_RUN);
        }
    }
}
