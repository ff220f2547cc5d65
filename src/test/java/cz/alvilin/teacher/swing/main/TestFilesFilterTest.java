/*
 * Builds a TestSelectionPanel on the event thread over the dictionary folder of a fresh base, then
 * renders its tree as level-prefixed labels in preorder. The rendering is checked once at
 * construction and again after updateContents picks up files that were written later. A last step
 * checks that updateContents keeps the node object of an unchanged archive and the check state of
 * its entries.
 */
package cz.alvilin.teacher.swing.main;

import static cz.alvilin.teacher.core.test.CoreFixture.write;
import static cz.alvilin.teacher.swing.main.MainFrameDriver.*;
import static org.junit.Assert.*;

import cz.alvilin.teacher.swing.main.nodes.CheckNode;
import cz.alvilin.teacher.swing.utils.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Which files the test selection shows, at start and when it is brought up to date. */
public class TestFilesFilterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File dict;

    @Before
    public void setUp() {
        Settings.INSTANCE.setBaseDir(tmp.getRoot());
        Settings.INSTANCE.setStatsProfile("default");
        // The dictionary folder is taken from Settings, so it lies under the temporary base that
        // was just set.
        dict = Settings.INSTANCE.getDictDir();
    }

    /**
     * Prefixes each label with its depth and keeps preorder, so both order and nesting count: for
     * example, [0dictionary, 1words.txt] is a root with one child.
     */
    private static String tree(JTree tree) {
        List<String> labels = new ArrayList<String>();
        Enumeration<?> en = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
        while (en.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
            labels.add(node.getLevel() + node.toString());
        }
        return labels.toString();
    }

    /** Files that appear while the program runs follow the same rules when the tree is updated. */
    @Test(timeout = 30000)
    public void updatedTreeFollowsTheSameRules() throws Exception {
        write(new File(dict, "words.txt"), "TESTv1Words\ndog\npes\n\n");
        final AtomicReference<TestSelectionPanel> panel = new AtomicReference<TestSelectionPanel>();
        onEdt(() -> {
            panel.set(new TestSelectionPanel());
        });
        JTree tree = find(panel.get(), JTree.class).get(0);
        assertEquals("[0dictionary, 1words.txt]", tree(tree));

        write(new File(dict, "words.txt.properties"), "gui.questionpanel.font=Serif-PLAIN-20\n");
        write(new File(dict, "en.langdef.xml"), "<language/>");
        write(new File(dict, ".hidden"), "x");
        writeJar(new File(dict, "pack.jar"), "a.txt");
        onEdt(() -> {
            panel.get().updateContents();
        });
        // Of the four new files, only the jar shows, as pack with its entry one level deeper; the
        // .properties file, the language definition and the dot file stay out, the same as at
        // start.
        assertEquals("[0dictionary, 1words.txt, 1pack, 2a.txt]", tree(tree));

        // unchanged nodes, archives too, stay with their check state
        final CheckNode archive = (CheckNode) ((CheckNode) tree.getModel().getRoot()).getChildAt(1);
        // Checking the archive node checks its entry too, which the final assertion relies on.
        archive.setSelected(true);
        onEdt(() -> {
            panel.get().updateContents();
        });
        // assertSame requires the very same node object, not an equal one, which is what carries
        // the check state over the update.
        assertSame(archive, ((CheckNode) tree.getModel().getRoot()).getChildAt(1));
        assertTrue(((CheckNode) archive.getFirstLeaf()).isSelected());
    }
}
