/*
 * Shows the test files under the dictionary directory as a checkable tree and runs a combined
 * test, or opens statistics, for the checked entries. Folders become branch nodes, jar archives
 * become branch nodes holding their file entries, and any other accepted file becomes a leaf. The
 * tree is built once in the constructor through parseTestDic and parseJar, and updateContents
 * later syncs it in place with the disk. getMenu builds the menu bar lazily and fills the strategy
 * radio items, so it must run before initialize, which restores the strategy and the reverse flag
 * from the GuiSession settings; updateSetting writes them back.
 */
package cz.alvilin.teacher.swing.main;

import cz.alvilin.teacher.core.ProfileManager;
import cz.alvilin.teacher.core.strategy.AbstractStrategy;
import cz.alvilin.teacher.core.strategy.Strategy;
import cz.alvilin.teacher.core.test.DataTest;
import cz.alvilin.teacher.core.test.ITest;
import cz.alvilin.teacher.core.test.StatsTest;
import cz.alvilin.teacher.core.test.TestFileFormatException;
import cz.alvilin.teacher.core.utils.VersionChecker;
import cz.alvilin.teacher.resources.Resources;
import cz.alvilin.teacher.swing.GuiSession;
import cz.alvilin.teacher.swing.ProfileManagerFrame;
import cz.alvilin.teacher.swing.StatsBrowser;
import cz.alvilin.teacher.swing.main.nodes.CheckNode;
import cz.alvilin.teacher.swing.main.nodes.NodeEntry;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Panel with test selection for teacher.
 */
public class TestSelectionPanel extends TeacherPanel {

    /**
     * Set only by initialize and read by updateSetting, so updateSetting needs initialize to have
     * run first.
     */
    private GuiSession guiSessin;

    /**
     * Leaf entry for a plain test file on disk; each getInputStream call opens a new
     * FileInputStream that the caller has to close.
     */
    private static final class FileNodeEntry implements NodeEntry {

        private final File file;

        private FileNodeEntry(File file) {
            this.file = file;
        }

        @Override
        public InputStream getInputStream() throws FileNotFoundException {
            return new FileInputStream(file);
        }

        @Override
        public String toString() {
            return file.getName();
        }

        @Override
        public Icon getIcon() {
            return null;
        }

        @Override
        public TestType getType() {
            // The type is chosen by suffix alone: "unit1.xml" gives XML, while "unit1.txt" or a
            // name with no extension gives TESTv1.
            return file.getName().endsWith(".xml") ? TestType.XML : TestType.TESTv1;
        }

        @Override
        public String getPathname() {
            // This pathname serves as the entry's identity for statistics, and updateDir resolves
            // it against the dictionary directory to match the node to a file on disk.
            return ProfileManager.getTestPathname(file);
        }
    }

    /**
     * One frame is shared by the profile menu item and showLoginDialog, so both open the same
     * window.
     */
    private final ProfileManagerFrame profileManagerFrame = new ProfileManagerFrame();
    /**
     * Created the first time browseStats runs and reused afterwards.
     */
    private StatsBrowser statsBrowser;
    /**
     * Built lazily by getMenu and then cached, so every call returns the same bar.
     */
    private JMenuBar jMenuBarMainMenu = null;
    /**
     * Index i holds the radio item for AbstractStrategy.getStrategyList().get(i); initialize
     * depends on this to select the item that matches the saved index.
     */
    private JRadioButtonMenuItem[] strategyMenuItems;
    /**
     * Set by initialize or by a strategy menu click, and passed to StatsTest.load when a test is
     * run.
     */
    private Strategy selectedStrategy;
    private JButton jButtonRun;
    private JCheckBox jCheckBoxReverse;
    private JScrollPane jScrollPane1;
    private JTree jTreeTestSelection;

    /**
     * The tree is read from disk inside initComponents, so the dictionary directory has to exist
     * when the panel is constructed.
     */
    public TestSelectionPanel() {
        initComponents();
        loadFonts();
        profileManagerFrame.setParentPanel(this);
        updateEnabledState();
    }

    private void initComponents() {

        jButtonRun = new JButton();
        jScrollPane1 = new JScrollPane();
        // The whole directory tree is parsed before the JTree exists, so the first view already
        // shows every node.
        CheckNode root = createRootNode();
        jTreeTestSelection = new JTree(root);
        jCheckBoxReverse = new JCheckBox();

        jButtonRun.setIcon(new ImageIcon(getClass().getResource("/cz/alvilin/teacher/resources/startIcon.png"))); // NOI18N
        jButtonRun.setText(Settings.i18nText("testselection_button_run")); // NOI18N
        jButtonRun.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonRunActionPerformed(evt);
            }
        });

        // With a toggle count of 0 no click count can match, so clicking a row never expands or
        // collapses it.
        jTreeTestSelection.setToggleClickCount(0);
        CheckNode.initTree(jTreeTestSelection);
        jScrollPane1.setViewportView(jTreeTestSelection);

        jCheckBoxReverse.setText(Settings.i18nText("testselection_label_reverse")); // NOI18N
        jCheckBoxReverse.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBoxReverse.setHorizontalTextPosition(SwingConstants.LEADING);
        jCheckBoxReverse.setMargin(new Insets(0, 0, 0, 0));

        // Both the tree and the run button stretch to the panel width, and the checkbox is
        // right-aligned beneath the tree. Any extra height goes to the scroll pane.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                .addComponent(jButtonRun, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                .addComponent(jCheckBoxReverse, GroupLayout.Alignment.TRAILING)
                )
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBoxReverse)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonRun)
                .addContainerGap())
                );


    }
    
    @Override
    public JMenuBar getMenu() {
        // On the first call the menus are built and strategyMenuItems is filled. Later calls
        // return the cached bar without rebuilding it, so the listeners are attached only once.
        if (jMenuBarMainMenu == null) {
            jMenuBarMainMenu = new JMenuBar();
            JMenu jMenuEditor = new JMenu();
            JMenuItem jMenuItemRunEditor = new JMenuItem();
            JMenuItem jMenuItemSelectProfile = new JMenuItem();
            JMenuItem jMenuItemBrowseStats = new JMenuItem();
            JMenu jMenuStats = new JMenu();
            JMenu jMenuHelp = new JMenu();
            JMenuItem jMenuCheckVersion = new JMenuItem();
            JMenuItem jMenuAbout = new JMenuItem();
            JMenu jMenuMobileGenerator = new JMenu();
            JMenuItem jMenuGenerate = new JMenuItem();

            jMenuEditor.setText(Settings.i18nText("testselection_menu_editor"));
            jMenuEditor.setMnemonic(Settings.keystrokeI18n("testselection_menu_editor_mnemonic", KeyEvent.VK_E));
            jMenuItemRunEditor.setText(Settings.i18nText("testselection_menu_editor_run"));
            jMenuItemRunEditor.setMnemonic(Settings.keystrokeI18n("testselection_menu_editor_run_mnemonic", KeyEvent.VK_E));
            jMenuItemRunEditor.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    getMain().startEditor();
                }
            });

            jMenuEditor.add(jMenuItemRunEditor);

            jMenuBarMainMenu.add(jMenuEditor);

            jMenuStats.setText(Settings.i18nText("testselection_menu_testing"));
            jMenuStats.setMnemonic(Settings.keystrokeI18n("testselection_menu_testing_mnemonic", KeyEvent.VK_T));

            // The shared ButtonGroup keeps at most one strategy item selected at a time.
            ButtonGroup buttonGroup = new ButtonGroup();

            // The strategy list is queried again for each index, so the items follow list order,
            // and the list must keep the same order for initialize and updateSetting to agree.
            strategyMenuItems = new JRadioButtonMenuItem[AbstractStrategy.getStrategyList().size()];
            for (int i=0; i < strategyMenuItems.length; i++) {
                final Strategy strategy = AbstractStrategy.getStrategyList().get(i);
                strategyMenuItems[i] = new JRadioButtonMenuItem(strategy.toString());
                buttonGroup.add(strategyMenuItems[i]);
                strategyMenuItems[i].addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Every click both stores the strategy and calls its initialize method,
                        // including a repeat click on the item that is already selected.
                        selectedStrategy = strategy;
                        selectedStrategy.initialize();
                    }
                });
                jMenuStats.add(strategyMenuItems[i]);
            }

            jMenuStats.addSeparator();
            jMenuItemSelectProfile.setText(Settings.i18nText("testselection_menu_testing_profile"));
            jMenuItemSelectProfile.setMnemonic(Settings.keystrokeI18n("testselection_menu_testing_profile_mnemonic", KeyEvent.VK_P));
            jMenuItemSelectProfile.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    // The statistics directory is created before the profile window opens, so the
                    // window can rely on it existing.
                    initStatsDir();
                    profileManagerFrame.setVisible(true);
                }
            });

            jMenuStats.add(jMenuItemSelectProfile);
            jMenuItemBrowseStats.setText(Settings.i18nText("testselection_menu_testing_stats"));
            jMenuItemBrowseStats.setMnemonic(Settings.keystrokeI18n("testselection_menu_testing_stats_mnemonic", KeyEvent.VK_B));
            jMenuItemBrowseStats.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    browseStats();
                }
            });
            jMenuStats.add(jMenuItemBrowseStats);
            jMenuBarMainMenu.add(jMenuStats);


            // Mobile Generator
            jMenuGenerate.setText(Settings.i18nText("testeditor_menu_mobilegenerator_generate"));
            jMenuGenerate.addActionListener(new ActionListener() {
                
                public void actionPerformed(ActionEvent e) {
                    getMain().generateMobile();
                }
            });
            
            jMenuMobileGenerator.setText(Settings.i18nText("testeditor_menu_mobilegenerator"));
            jMenuMobileGenerator.add(jMenuGenerate);
            jMenuBarMainMenu.add(jMenuMobileGenerator);

            // Help
	    jMenuCheckVersion.setText(Settings.i18nText("testeditor_menu_help_checkversion"));
            jMenuCheckVersion.setMnemonic(Settings.keystrokeI18n("testeditor_menu_help_checkversion_mnemonic", KeyEvent.VK_V));
            
            jMenuCheckVersion.addActionListener(new ActionListener() {
                
                public void actionPerformed(ActionEvent e) {
                    // Fixed marker strings are compared first. "#current" means no update,
                    // "#connfail" or "#failed" means a connection error, and "#broken" means an
                    // unexpected reply. Any other returned string is shown to the user as the
                    // newer version.
                    final String internetVersionResult = VersionChecker.getInternetVersion();
                    final String title = Settings.i18nText("testeditor_menu_help_checkversion");
                    if (internetVersionResult.equals("#current")) {
                        JOptionPane.showMessageDialog(
                                TestSelectionPanel.this,
                                Settings.i18nText("testeditor_menu_help_checkversion_nonewversion"),
                                title, JOptionPane.INFORMATION_MESSAGE);
                    } else if (internetVersionResult.equals("#connfail") || internetVersionResult.equals("#failed")) {
                        JOptionPane.showMessageDialog(
                                TestSelectionPanel.this,
                                Settings.i18nText("testeditor_menu_help_checkversion_connectionfailed"),
                                title, JOptionPane.ERROR_MESSAGE);
                    } else if (internetVersionResult.equals("#broken")) {
                        JOptionPane.showMessageDialog(
                                TestSelectionPanel.this,
                                Settings.i18nText("testeditor_menu_help_checkversion_unexpectedresponse"),
                                title, JOptionPane.ERROR_MESSAGE);
                    } else {
                        // The version text is placed inside HTML, so a JEditorPane is used instead
                        // of a plain string; that is what makes the link in the message clickable.
                        String msg="<html>"+Settings.i18nText("testeditor_menu_help_checkversion_newversion") + internetVersionResult+"<p><a href=\"http://downloads.example/download\">http://downloads.example/download</a>";
                        JEditorPane jep = new JEditorPane("text/html", msg);
                        jep.setEditable(false);
                        jep.setOpaque(false);
                        
                        jep.addHyperlinkListener(new HyperlinkListener() {

                            @Override
                            public void hyperlinkUpdate(HyperlinkEvent hle) {
                                // Only ACTIVATED events, which are clicks, open the system
                                // browser, while hover enter and exit events are ignored. A
                                // failure to browse is printed rather than shown to the user.
                                if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
                                    try {
                                        Desktop.getDesktop().browse(hle.getURL().toURI());
                                    } catch (IOException e) {
                                    e.printStackTrace();
                                    } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                    }
                                }
                            }
                        });
                        
                        JOptionPane.showMessageDialog(
                                TestSelectionPanel.this,
                                jep, title,
                                JOptionPane.WARNING_MESSAGE);
                        
                    }
                }
            });
            
	    jMenuAbout.setText(Settings.i18nText("testeditor_menu_help_about"));
            jMenuAbout.setMnemonic(Settings.keystrokeI18n("testeditor_menu_help_about_mnemonic", KeyEvent.VK_A));
            
            jMenuAbout.addActionListener(new ActionListener() {
                
                public void actionPerformed(ActionEvent e) {
                }
            });
            
            jMenuHelp.setText(Settings.i18nText("testeditor_menu_help"));
            jMenuHelp.setMnemonic(Settings.keystrokeI18n("testeditor_menu_help_mnemonic", KeyEvent.VK_A));
            
		jMenuHelp.add(jMenuCheckVersion);
            
            jMenuBarMainMenu.add(jMenuHelp);

        }
        return jMenuBarMainMenu;
    }

    /**
     * Loads every checked test in preorder and starts one combined test. Entries that fail to load
     * are reported one by one and left out.
     */
    private void jButtonRunActionPerformed(ActionEvent evt) {
        CheckNode root = (CheckNode) jTreeTestSelection.getModel().getRoot();
        ArrayList<DataTest> selectedTest = new ArrayList<DataTest>();
        ArrayList<String> pathnames = new ArrayList<String>();
        // This flag tells "nothing checked" apart from "checked, but every load failed". In the
        // second case each failure has already shown its own dialog, so no further message
        // appears. For example, two checked files with an unknown format give two error dialogs
        // and then a silent return.
        boolean noSelection = true;
        Enumeration<?> en = root.preorderEnumeration();
        while (en.hasMoreElements()) {
            CheckNode node = (CheckNode) en.nextElement();
            // Only nodes that allow no children are tests; an empty folder or archive is none.
            if (!node.getAllowsChildren() && node.isSelected()) {
                NodeEntry entry = (NodeEntry) node.getUserObject();
                noSelection = false;

                try {
                    // The pathname is added only after the load succeeds, which keeps both lists
                    // the same length and in the same order, as the assert below expects.
                    selectedTest.add(entry.getType().loadTest(entry));
                    pathnames.add(entry.getPathname());
                } catch (TestFileFormatException ex) {
                    JOptionPane.showMessageDialog(this, Settings.i18nText("testselection_message_unknown_file_format") + entry.toString());
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(this, Settings.i18nText("testselection_message_cannot_open_file") + entry.toString());
                }
            }
        }
        if (selectedTest.size() == 0) {
            if (noSelection) {
                JOptionPane.showMessageDialog(this, Settings.i18nText("testselection_message_no_selection"));
            }
            return;
        }

        ITest test = null;

        assert (selectedTest.size() > 0);
        assert (pathnames.size() == selectedTest.size());
        // This is only checked by an assert; selectedStrategy is set by initialize or by a
        // strategy menu click.
        assert selectedStrategy != null;

        // The arrays are sized exactly, so toArray fills them in place; a null pathname would
        // still take up a slot.
        DataTest[] dataTestArray = new DataTest[selectedTest.size()];
        String[] pathnamesArray = new String[dataTestArray.length];
        dataTestArray = selectedTest.toArray(dataTestArray);
        pathnamesArray = pathnames.toArray(pathnamesArray);

        boolean reverse = jCheckBoxReverse.isSelected();
        // The same reverse flag goes both into building the test and into startTest.
        test = StatsTest.load(dataTestArray, pathnamesArray, reverse, selectedStrategy);

        getMain().startTest(false, false, test, reverse);
    }

    private void jCheckBoxCollectStatsActionPerformed(ActionEvent evt) {
        showLoginDialog();

        updateEnabledState();
    }

    private void loadFonts() {
        // A fonts directory that is missing or is a plain file means no fonts are loaded and no
        // message is shown.
        File fontsDir = Settings.INSTANCE.getFontsDir();
        if (!(fontsDir.exists() && fontsDir.isDirectory())) {
            return;
        }
        for (File fontFile : fontsDir.listFiles()) {
            if (fontFile.isDirectory()) {
                continue;
            }
            String fontFileName = fontFile.getName();
            // License files and ".txt" files that sit beside the fonts are skipped by name.
            if (fontFileName.contains("LICENSE") || fontFileName.endsWith(".txt")) {
                continue;
            }
            Font font = null;
            try {
                try {
                    // A file is tried first as TrueType; only a FontFormatException leads to a
                    // second try as Type 1.
                    font = Font.createFont(Font.TRUETYPE_FONT, fontFile);
                } catch (FontFormatException fontFormat) {
                    try {
                        font = Font.createFont(Font.TYPE1_FONT, fontFile);
                    } catch (Exception exc) {
                        JOptionPane.showMessageDialog(this, "Error loading font file " + fontFile.getName());
                        continue;
                    }
                }
            } catch (IOException exc) {
                // This is reached only when the TrueType attempt throws an IOException. Each
                // failing file gets its own dialog and is skipped, while the rest of the fonts
                // still load.
                JOptionPane.showMessageDialog(this, "IO Error loading font file " + fontFile.getName());
                continue;
            }
            if (font != null) {
                GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                // After registration, the font's family name can be used for fonts created
                // anywhere in the application.
                ge.registerFont(font);
            }
        }
    }

    private void updateEnabledState() {
        // The only effect is a title refresh.
        updateTitle();
    }

    public void updateTitle() {
        MainPanel main = getMain();
        // When no MainPanel is reachable, nothing is updated, which also covers the call made from
        // the constructor.
        if (main == null) {
            return;
        }
        main.updateTitle();
    }

    public void showLoginDialog() {
        // Ensures a statistics profile is set. An existing profile is kept and nothing is shown.
        // With no profiles, "default" is used; with one, that profile is used. With several, the
        // first listed profile is set and the profile window opens so the user can change it.
        initStatsDir();
        if (Settings.INSTANCE.getStatsProfile() != null) {
            return;
        }
        int count = ProfileManager.getProfileCount();
        if (count == 0) {
            String newProfile = "default";
            Settings.INSTANCE.setStatsProfile(newProfile);
        } else if (count == 1) {
            Settings.INSTANCE.setStatsProfile(ProfileManager.listProfiles()[0]);
        } else {
            Settings.INSTANCE.setStatsProfile(ProfileManager.listProfiles()[0]);
            profileManagerFrame.setVisible(true);
        }

        updateTitle();
    }

    private CheckNode parseTestDic(File dic) {
        assert dic.isDirectory();
        // A folder node keeps its plain name as its user object. updateDir relies on this: it
        // asserts that the name equals the directory name and matches folder children by that
        // name.
        CheckNode root = new CheckNode(dic.getName(), true, false);
        // TestFilesFilter decides which files and folders show up at all. Child order follows
        // whatever order listFiles returns, and folders are parsed recursively.
        for (File file : dic.listFiles(new TestFilesFilter())) {
            if (file.isDirectory()) {
                root.add(parseTestDic(file));
            } else {
                if (file.getName().endsWith(".jar")) {
                    // A jar becomes its own branch whose children are the archive's entries; it is
                    // not treated as a single test.
                    CheckNode jarNode = parseJar(file);
                    // an unreadable archive is skipped
                    if (jarNode != null) {
                        root.add(jarNode);
                    }
                } else {
                    NodeEntry entry = new FileNodeEntry(file);
                    root.add(new CheckNode(entry, false, false));
                }
            }
        }
        return root;
    }

    /**
     * Returns null when the archive cannot be opened, and callers skip that file. The archive is
     * opened once here only to list its entries and is closed before returning.
     */
    private CheckNode parseJar(final File srcFile) {
        ZipFile testFile;
        try {
            testFile = new ZipFile(srcFile);
        } catch (ZipException ex) {
            ex.printStackTrace();
            return null;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        // The archive node's entry gives no stream and no type; it only labels the branch, and the
        // run loop never loads it because it allows children.
        CheckNode root = new CheckNode(new NodeEntry() {

            @Override
            public InputStream getInputStream() {
                return null;
            }

            @Override
            public String toString() {
                String name = srcFile.getName();
                // The label drops the last extension, so "words.jar" is shown as "words". This
                // method is only reached for names ending in ".jar", so a dot is always present.
                return name.substring(0, name.lastIndexOf("."));
            }

            @Override
            public Icon getIcon() {
                return Resources.ARCHIVE;
            }

            @Override
            public String getPathname() {
                return ProfileManager.getTestPathname(srcFile);
            }

            @Override
            public TestType getType() {
                return null;
            }
        }, true, false);
        // Entries are added in the order they are stored in the archive, not sorted.
        Enumeration<? extends ZipEntry> en = testFile.entries();
        while (en.hasMoreElements()) {
            ZipEntry zentry = en.nextElement();
            // Directory entries and the archive's META-INF (manifest) are skipped. Files in nested
            // folders become direct children of the archive node, labelled with their full entry name.
            if (zentry.isDirectory() || zentry.getName().startsWith("META-INF/")) {
                continue;
            }
            final String zEntryName = zentry.getName();
            NodeEntry entry = new NodeEntry() {

                @Override
                public InputStream getInputStream() {
                    // Each read opens the archive anew, looks up the entry by name, reads it whole
                    // and closes the archive. On failure the error is printed and null is
                    // returned, not thrown.
                    try (ZipFile zfile = new ZipFile(srcFile)) {
                        // All bytes are read while the archive is still open, so the returned
                        // stream stays usable after try-with-resources closes the ZipFile. An
                        // entry name that cannot be found again leads to an exception inside this
                        // expression.
                        return new ByteArrayInputStream(zfile.getInputStream(zfile.getEntry(zEntryName)).readAllBytes());
                    } catch (ZipException ex) {
                        ex.printStackTrace();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }

                @Override
                public String toString() {
                    return zEntryName;
                }

                @Override
                public Icon getIcon() {
                    return null;
                }

                @Override
                public TestType getType() {
                    return zEntryName.endsWith(".xml") ? TestType.XML : TestType.TESTv1;
                }

                @Override
                public String getPathname() {
                    // The entry name is appended directly to the archive's pathname, so each entry
                    // gets its own statistics key within the archive.
                    return ProfileManager.getTestPathname(srcFile) + zEntryName;
                }
            };
            root.add(new CheckNode(entry, false, false));
        }
        try {
            // Closing here does not affect the entries, since each one reopens the archive by its
            // File when it is read.
            testFile.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return root;
    }

    public void updateContents() {
        // Syncs the existing tree with the dictionary directory instead of rebuilding it. Nodes
        // whose files still exist are kept as they are, check state included.
        CheckNode root = (CheckNode) jTreeTestSelection.getModel().getRoot();
        updateDir(root, Settings.INSTANCE.getDictDir(), (DefaultTreeModel) jTreeTestSelection.getModel());
    }

    private void updateDir(CheckNode node, File path, DefaultTreeModel treeModel) {
        // These asserts state the preconditions: node is a folder node that was built for this
        // exact directory.
        assert (node.getUserObject().toString().equals(path.getName()));
        assert (node.getAllowsChildren());
        assert (path.isDirectory());

        // proměnná ve které je seznam všech souborů fyzicky existujících
        ArrayList<File> physicalFiles = new ArrayList<File>(Arrays.asList(path.listFiles()));

        boolean[] noChange = new boolean[physicalFiles.size()];
        Arrays.fill(noChange, false);
        // Missing children are collected and removed only after the enumeration ends, because
        // removing them while children() is being enumerated would disturb the enumeration.
        ArrayList<CheckNode> oldNodes = new ArrayList<CheckNode>();
        Enumeration<CheckNode> childNodes = node.children();
        while (childNodes.hasMoreElements()) {
            CheckNode childNode = childNodes.nextElement();
            // A child is matched to disk by its entry's pathname (an archive's label lacks the
            // extension), a folder by its name inside path.
            Object childEntry = childNode.getUserObject();
            File formerFile = childEntry instanceof NodeEntry
                    ? new File(Settings.INSTANCE.getDictDir(), ((NodeEntry) childEntry).getPathname())
                    : new File(path, childNode.toString());
            // File.equals compares pathnames. If the rebuilt File differs in form from the one
            // listFiles returned, the node is treated as gone and the file as new, so the node is
            // rebuilt and loses its check state.
            if (physicalFiles.contains(formerFile)) {
                assert (formerFile.exists());

                // Only folders are synced recursively. A matched archive keeps its old children
                // even if the archive's contents have changed.
                if (formerFile.isDirectory()) {
                    updateDir(childNode, formerFile, treeModel);
                }
                // After this removal, physicalFiles holds only files that have no node yet.
                physicalFiles.remove(formerFile);
            } else {
                // jedná se o starý soubor, který již neexistuje
                // budeme si jej pamatovat a nakonec jej odebereme.
                oldNodes.add(childNode);
            }

        }
        // reload fires a structure change for this node's subtree, so it runs only when a child
        // was actually removed or added.
        boolean needsReload = false;
        for (CheckNode oldNode : oldNodes) {
            node.remove(oldNode);
            needsReload = true;
        }

        for (File newFile : physicalFiles) {
            // New entries pass the same TestFilesFilter as parseTestDic, and archives are read
            // as in parseTestDic.
            if (!new TestFilesFilter().accept(newFile)) {
                continue;
            }
            assert (newFile.exists());
            CheckNode newNode;
            if (newFile.isDirectory()) {
                newNode = parseTestDic(newFile);
            } else if (newFile.getName().endsWith(".jar")) {
                newNode = parseJar(newFile);
                if (newNode == null) {
                    continue;
                }
            } else {
                newNode = new CheckNode(new FileNodeEntry(newFile), false, false);
            }
            // New nodes are appended after the existing children rather than sorted into place.
            node.add(newNode);
            needsReload = true;
        }
        if (needsReload) {
            treeModel.reload(node);
        }


    }

    void initStatsDir() {
        // mkdirs also creates missing parent directories. Its boolean result is ignored, so a
        // directory that already exists and one that could not be created are handled the same
        // way.
        Settings.INSTANCE.getStatsDir().mkdirs();
    }

    private CheckNode createRootNode() {
        // Runs once at construction; later changes on disk only appear through updateContents.
        return parseTestDic(Settings.INSTANCE.getDictDir());
    }

    /**
     * Ensures a profile is set, then shows stats for the pathnames of all checked tests. The
     * browser window is created once and reused.
     */
    private void browseStats() {
        // A profile is ensured first, so the browser always has a profile set, even when nothing
        // is checked.
        showLoginDialog();
        if (statsBrowser == null) {
            statsBrowser = new StatsBrowser();
        }
        CheckNode root = (CheckNode) jTreeTestSelection.getModel().getRoot();
        ArrayList<String> pathnames = new ArrayList<String>();
        Enumeration<?> en = root.preorderEnumeration();
        while (en.hasMoreElements()) {
            CheckNode node = (CheckNode) en.nextElement();
            // The entries are not loaded here, so a checked file that fails to parse still has its
            // statistics shown.
            if (!node.getAllowsChildren() && node.isSelected()) {
                NodeEntry entry = (NodeEntry) node.getUserObject();
                pathnames.add(entry.getPathname());
            }
        }
        if (pathnames.size() == 0) {
            JOptionPane.showMessageDialog(this,Settings.i18nText("testselection_message_no_selection_stats"));
            return;
            
        }
        statsBrowser.setPathnames(pathnames);
        statsBrowser.setVisible(true);
    }

    /**
     * Copies the checked leaves into a new tree of plain nodes, keeping a folder only if something
     * below it is checked, and returns null when nothing underneath is checked. For example,
     * folder A with x checked and y unchecked plus folder B with nothing checked gives A
     * containing x, and B is left out.
     */
    private DefaultMutableTreeNode buildSub(DefaultMutableTreeNode startNode) {
        DefaultMutableTreeNode result = new DefaultMutableTreeNode(startNode.getUserObject());
        boolean empty = true;
        Enumeration<?> en = startNode.children();
        while (en.hasMoreElements()) {
            CheckNode childNode = (CheckNode) en.nextElement();
            if (!childNode.getAllowsChildren() && childNode.isSelected()) {
                NodeEntry entry = (NodeEntry) childNode.getUserObject();
                result.add(new DefaultMutableTreeNode(entry, false));
                empty = false;
            } else if (!childNode.isLeaf()) {
                DefaultMutableTreeNode childResultNode = buildSub(childNode);
                if (childResultNode != null) {
                    result.add(childResultNode);
                    empty = false;
                }
            }
        }
        if (empty) {
            return null;
        }

        return result;
    }

    public DefaultMutableTreeNode getSelectedNodesTree() {
        // Returns null when no test is checked anywhere in the tree.
        CheckNode root = (CheckNode) jTreeTestSelection.getModel().getRoot();
        return buildSub(root);
    }

    
    public void initialize(GuiSession guiSession){
        guiSessin = guiSession;
        Settings s = guiSessin.getGuiSettings();
        // The saved index wraps around the list size and is clamped at zero. With 3 strategies, a
        // stored 7 gives 1, and a stored -1 gives -1 % 3 = -1, which becomes 0. This indexes
        // strategyMenuItems, so getMenu must already have run.
        int strategyIndex = s.getLastStrategy() % AbstractStrategy.getStrategyList().size();
        strategyIndex = Math.max(0, strategyIndex);
        strategyMenuItems[strategyIndex].setSelected(true);
        selectedStrategy = AbstractStrategy.getStrategyList().get(strategyIndex);
        jCheckBoxReverse.setSelected(s.getReverseTest());
    }
    
    public void updateSetting(){
        Settings s = guiSessin.getGuiSettings();
        // indexOf returns -1 when selectedStrategy is null or not in the list. On the next start,
        // initialize then maps that -1 to strategy 0.
        s.setLastStrategy(AbstractStrategy.getStrategyList().indexOf(selectedStrategy));
        s.setReverseTest(this.jCheckBoxReverse.isSelected());
    }
}
