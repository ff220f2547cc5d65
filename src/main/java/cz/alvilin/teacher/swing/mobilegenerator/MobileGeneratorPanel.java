/*
 * A Swing panel where the user builds a tree of folders and tests and generates a mobile JAR/JAD
 * pair from it. The tree's root is hidden. Add and Remove edit nodes in place and then reset the
 * same root so the view refreshes, while setInitialFiles swaps in a whole new tree. getList
 * flattens the tree in preorder into a list of entries, with bracket markers for folder nesting.
 * That list feeds the Generate button, through the shared MobileGenerator, and the font menu item,
 * through the characters from getTestsChars. The menu bar is built on first request and reused
 * afterwards.
 */
package cz.alvilin.teacher.swing.mobilegenerator;

import cz.alvilin.teacher.core.test.TestFileFormatException;
import cz.alvilin.teacher.swing.main.TeacherPanel;
import cz.alvilin.teacher.swing.main.nodes.NodeEntry;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class MobileGeneratorPanel extends TeacherPanel {


	// Jmenu
	private JMenuBar jMenuBarMain;

	/** Creates new form MobileGeneratorPanel */
	public MobileGeneratorPanel() {
		// Until setInitialFiles is called, the tree shows the sample content that JTree's
		// no-argument constructor puts into its DefaultTreeModel.
		initComponents();
	}

	/**
	 * One generator instance serves every Generate click, and its MIDP 1 flag is overwritten from
	 * the radio buttons before each generate call.
	 */
	private final MobileGenerator mobileGenerator = new MobileGenerator();

	/**
	 * This method initializes jMenuBarMain
	 * 
	 * @return javax.swing.JMenuBar
	 */
	@Override
	public JMenuBar getMenu() {
		// The menu bar is built lazily and cached, so later calls return the same bar and the
		// listeners are attached only once.
		if (jMenuBarMain == null) {

			// Hlavní menu
			JMenu jMenuOptions = new JMenu(Settings.i18nText("mobilegenerator_menu_options"));
			jMenuOptions.setMnemonic(Settings.keystrokeI18n("mobilegenerator_menu_options_mnemonic", KeyEvent.VK_O));
			// Položky menu
			JMenuItem font = new JMenuItem(Settings.i18nText("mobilegenerator_menu_options_fontsettings"), Settings.keystrokeI18n("mobilegenerator_menu_options_fontsettings_mnemonic",
					KeyEvent.VK_F));
			font.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// This opens the font settings with the characters of the tests now in the
						// tree. If reading them fails, the stack trace is printed and the same
						// call is made with an empty string instead.
						getMain().generateMobileShowFont(getTestsChars());
					} catch (TestFileFormatException e1) {
						getMain().generateMobileShowFont("");
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
						getMain().generateMobileShowFont("");
					}
				}
			});
			jMenuOptions.add(font);

			JMenuItem exit = new JMenuItem(Settings.i18nText("mobilegenerator_menu_options_exit"), Settings.keystrokeI18n("mobilegenerator_menu_options_exit_mnemonic", KeyEvent.VK_C));
			exit.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					close();
				}
			});
			jMenuOptions.add(exit);

			// Přidat do jMenuBar
			jMenuBarMain = new JMenuBar();
			jMenuBarMain.add(jMenuOptions);

		}

		return jMenuBarMain;

	}

	/**
	 * The characters are computed from a freshly built entry list, so they reflect the tree as it
	 * is at call time.
	 */
	protected String getTestsChars() throws TestFileFormatException, IOException {
		return FontFileGenerator.getAllChars(getList());
	}

	/**
	 * Zavřít dialog
	 */
	protected void close() {
		// The panel is left by moving focus to the main test selection panel; close itself does
		// not change the tree.
		getMain().focusTestSelectionPanel();
	}

	// GEN-BEGIN:initComponents
	// <editor-fold desc="Generated Code">
	private void initComponents() {

		buttonGroupMidpVersion = new javax.swing.ButtonGroup();
		jFileChooserAddFiles = new javax.swing.JFileChooser();
		jScrollPane1 = new javax.swing.JScrollPane();
		jTreeTestSelection = new javax.swing.JTree();
		jButtonAdd = new javax.swing.JButton();
		jButtonRemove = new javax.swing.JButton();
		jButtonGenerate = new javax.swing.JButton();
		jRadioButtonMidp2 = new javax.swing.JRadioButton();
		jRadioButtonMidp1 = new javax.swing.JRadioButton();

		// The Add dialog opens in the dictionary directory and accepts several files and folders
		// at once. Each chosen item becomes one FileTreeNode.
		jFileChooserAddFiles.setCurrentDirectory(Settings.INSTANCE.getDictDir());
		jFileChooserAddFiles.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
		jFileChooserAddFiles.setMultiSelectionEnabled(true);
		// The root is hidden, so its children appear as top-level rows. Root handles still let
		// those rows expand, and a toggle click count of 0 stops double-clicks from expanding or
		// collapsing folders.
		jTreeTestSelection.setRootVisible(false);
		jTreeTestSelection.setShowsRootHandles(true);
		jTreeTestSelection.setToggleClickCount(0);
		jScrollPane1.setViewportView(jTreeTestSelection);

		jButtonAdd.setText(Settings.i18nText("mobilegenerator_panel_add"));
		jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonAddActionPerformed(evt);
			}
		});

		jButtonRemove.setText(Settings.i18nText("mobilegenerator_panel_remove"));
		jButtonRemove.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonRemoveActionPerformed(evt);
			}
		});

		jButtonGenerate.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cz/alvilin/teacher/resources/mobile.png"))); // NOI18N
		jButtonGenerate.setText(Settings.i18nText("mobilegenerator_panel_generate"));
		jButtonGenerate.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonGenerateActionPerformed(evt);
			}
		});

		buttonGroupMidpVersion.add(jRadioButtonMidp2);
		jRadioButtonMidp2.setText(Settings.i18nText("mobilegenerator_panel_midp2"));

		buttonGroupMidpVersion.add(jRadioButtonMidp1);
		// MIDP 1 is the default. The button group keeps one version selected, and Generate reads
		// only jRadioButtonMidp1.
		jRadioButtonMidp1.setSelected(true);
		jRadioButtonMidp1.setText(Settings.i18nText("mobilegenerator_panel_midp1"));

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jScrollPane1, GroupLayout.Alignment.LEADING,
								GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE).addComponent(jRadioButtonMidp1, GroupLayout.Alignment.LEADING,
								GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE).addComponent(jButtonGenerate, GroupLayout.Alignment.LEADING,
								GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE).addGroup(
								GroupLayout.Alignment.LEADING,
								layout.createSequentialGroup().addComponent(jButtonAdd, GroupLayout.DEFAULT_SIZE, 164, Short.MAX_VALUE).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED).addComponent(jButtonRemove, GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)).addComponent(
								jRadioButtonMidp2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE)).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE).addPreferredGap(
						LayoutStyle.ComponentPlacement.RELATED).addComponent(jRadioButtonMidp1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jRadioButtonMidp2).addPreferredGap(
						LayoutStyle.ComponentPlacement.RELATED).addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jButtonRemove).addComponent(jButtonAdd)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
						jButtonGenerate).addContainerGap()));
	}// </editor-fold>
	// GEN-END:initComponents

	private EmbedEntry[] getList() {
		// The tree is walked in preorder. Each folder becomes an entry "[" + name, and each test
		// becomes a file or node entry carrying its folder path. One "]" entry is emitted each
		// time the walk climbs out of a folder. Example: a root holding folder A (with test t) and
		// then test u gives "[A", t (path "A"), "]", u (path ""), "]".
		ArrayList<EmbedEntry> list = new ArrayList<EmbedEntry>();

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) jTreeTestSelection.getModel().getRoot();

		// This is the level expected for the next node; the root's children sit at level 1. Each
		// folder raises it by one and the final loop closes it down to 0, so the list always ends
		// with one more "]" than there are folders. An empty tree yields just "]".
		int expectedLevel = 1;

		Enumeration<?> en = root.preorderEnumeration();
		while (en.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();

			// The hidden root is not listed itself; only its descendants become entries.
			if (node == root) {
				continue;
			}

			int currentLevel = node.getLevel();
			// A shallower level means one or more folders have ended, and each level climbed out
			// of adds one closing "]".
			while (currentLevel < expectedLevel) {
				list.add(new EmbedHelper("]"));
				expectedLevel--;
			}

			EmbedEntry e;

			// A folder node with no children is still a folder here: only nodes that allow no
			// children are tests, and their user object is a File or NodeEntry.
			if (!node.getAllowsChildren()) {

				Object userObject = node.getUserObject();
				StringBuffer pathbuilder = new StringBuffer();
				TreeNode pathNodes[] = node.getPath();
				// The names of the ancestors between the root and this test are joined with '/',
				// leaving out both ends. Example: root > A > B > test gives pathNodes of length 4,
				// so i runs from 1 to 2 and the path is "A/B". A test directly under the root gets
				// "".
				for (int i = 1; i < pathNodes.length - 1; i++) {
					pathbuilder.append(pathNodes[i].toString());
					if (i != pathNodes.length - 2) {
						pathbuilder.append('/');
					}
				}

				// A test holding a File gets a FileEmbedEntry. Any other test is taken to hold a
				// NodeEntry, and the assert checks that only when assertions are enabled.
				if (userObject instanceof File) {
					e = new FileEmbedEntry((File) userObject, pathbuilder.toString());
				} else {
					assert userObject instanceof NodeEntry;
					e = new NodeEntryEmbedEntry((NodeEntry) userObject, pathbuilder.toString());
				}

			} else {
				// A folder opens a bracket group and sets the expected level to the one just below
				// it, where its children, if any, will appear.
				e = new EmbedHelper("[" + node.toString());
				expectedLevel = node.getLevel() + 1;
			}

			list.add(e);
		}

		while (0 < expectedLevel) {
			list.add(new EmbedHelper("]"));
			expectedLevel--;
		}

		return list.toArray(new EmbedEntry[list.size()]);

	}

	// GEN-BEGIN:variables
	// <editor-fold desc="Generated Code">
	private final javax.swing.JFileChooser target = new javax.swing.JFileChooser();
	private javax.swing.ButtonGroup buttonGroupMidpVersion;
	private javax.swing.JButton jButtonAdd;
	private javax.swing.JButton jButtonGenerate;
	private javax.swing.JButton jButtonRemove;
	private javax.swing.JFileChooser jFileChooserAddFiles;
	private javax.swing.JRadioButton jRadioButtonMidp1;
	private javax.swing.JRadioButton jRadioButtonMidp2;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTree jTreeTestSelection;

	// </editor-fold>
	// GEN-END:variables

	// GEN-FIRST:event_jButtonGenerateActionPerformed
	private void jButtonGenerateActionPerformed(java.awt.event.ActionEvent evt) {
		// The save dialog lists only .jar files and directories. The filter is set anew on each
		// click, while the same chooser instance is reused between runs.
		target.setFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return Settings.i18nText("mobilegenerator_panel_filefilter");
			}

			@Override
			public boolean accept(File f) {
				return f.getName().endsWith(".jar") || f.isDirectory();
			}
		});

		// Cancelling or closing the dialog returns here, before the generator is touched.
		if (target.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}

		// This is written before generate so that the run uses the version chosen now; MIDP 1 not
		// being selected means MIDP 2.
		mobileGenerator.setMidp1(jRadioButtonMidp1.isSelected());

		try {

			File jarOutputFile = target.getSelectedFile();
			File targetParentDirectory = jarOutputFile.getParentFile();

			String jarname = jarOutputFile.getName();

			final File jadOutputFile;

			// The JAD file sits beside the JAR with the same base name. Example: "quiz" becomes
			// quiz.jar and quiz.jad, while "quiz.jar" keeps its name and has its last letter 'r'
			// swapped for 'd', giving quiz.jad. The check is case sensitive, so "quiz.JAR" gets
			// ".jar" and ".jad" appended.
			if (!jarname.endsWith(".jar")) {
				jarOutputFile = new File(targetParentDirectory, jarname + ".jar");
				jadOutputFile = new File(targetParentDirectory, jarname + ".jad");
			} else {
				jadOutputFile = new File(targetParentDirectory, jarname.substring(0, jarname.length() - 1) + "d");
			}

			// The tree is flattened here and again inside getTestsChars; both happen in the same
			// click, so they see the same tree.
			mobileGenerator.generate(getList(), jarOutputFile, jadOutputFile, getTestsChars());

		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, Settings.i18nText("mobilegenerator_fontsettings_characters_failed") + e.getLocalizedMessage());
		}

	}// GEN-LAST:event_jButtonGenerateActionPerformed

	// GEN-FIRST:event_jButtonAddActionPerformed
	private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {
		String approveText = Settings.i18nText("mobilegenerator_fontsettings_characters_addfilesconfirm");

		if (jFileChooserAddFiles.showDialog(this, approveText) == JFileChooser.APPROVE_OPTION) {
			File selectedFiles[] = jFileChooserAddFiles.getSelectedFiles();

			DefaultTreeModel treemodel = (DefaultTreeModel) jTreeTestSelection.getModel();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) treemodel.getRoot();
			DefaultMutableTreeNode selection = (DefaultMutableTreeNode) jTreeTestSelection.getLastSelectedPathComponent();

			// With nothing selected, files go under the root. Otherwise they become children of
			// the selected folder, or of the folder of the selected test.
			if (selection == null) {
				selection = root;
			} else {
				// The root is taken from the selected node's own path, so setRoot below receives
				// the tree's actual root in both branches.
				root = (DefaultMutableTreeNode) selection.getPath()[0];
				if (!selection.getAllowsChildren()) selection = (DefaultMutableTreeNode) selection.getParent();
			}

			for (int i = 0; i < selectedFiles.length; i++) {
				File file = selectedFiles[i];

				// Nodes are added directly to the tree node rather than through the model, so the
				// view hears nothing about them until setRoot below.
				selection.add(new FileTreeNode(file));
			}

			treemodel = (DefaultTreeModel) jTreeTestSelection.getModel();
			// Setting the same root makes DefaultTreeModel report a structure change, which
			// redraws the tree with the new nodes.
			treemodel.setRoot(root);
		}
	}// GEN-LAST:event_jButtonAddActionPerformed

	// GEN-FIRST:event_jButtonRemoveActionPerformed
	private void jButtonRemoveActionPerformed(java.awt.event.ActionEvent evt) {
		TreePath paths[] = jTreeTestSelection.getSelectionPaths();

		// getSelectionPaths returns null when nothing is selected, and then nothing is removed.
		if (paths == null || paths.length == 0) {
			return;
		}

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) paths[0].getPathComponent(0);

		// Strom má RootVisible=false, proto je kořen u všech cest stejný
		for (int i = 0; i < paths.length; i++) {
			TreePath treePath = paths[i];
			// Each selected node is cut from its parent along with its whole subtree. If a folder
			// and one of its children are both selected, either order works: removing the child
			// afterwards only alters the already detached folder.
			DefaultMutableTreeNode leaf = (DefaultMutableTreeNode) treePath.getLastPathComponent();
			DefaultMutableTreeNode parentOfLeaf = (DefaultMutableTreeNode) leaf.getParent();

			assert paths[i].getPathComponent(0).equals(root);

			parentOfLeaf.remove(leaf);
		}

		DefaultTreeModel treemodel = (DefaultTreeModel) jTreeTestSelection.getModel();
		// As in Add, resetting the root makes the model report the removals so the view is
		// redrawn.
		treemodel.setRoot(root);

	}// GEN-LAST:event_jButtonRemoveActionPerformed

	/**
	 * The whole tree is replaced. Null gives an empty root that allows children, so getList then
	 * yields only the closing "]".
	 */
	public void setInitialFiles(DefaultMutableTreeNode selectedNodesTree) {
		DefaultTreeModel treemodel = (DefaultTreeModel) jTreeTestSelection.getModel();
		if (selectedNodesTree == null) {
			treemodel.setRoot(new DefaultMutableTreeNode());
		} else {
			treemodel.setRoot(selectedNodesTree);
		}

	}

}
