/*
 * Checks that the statistics browser reads only the records of the current profile. Questions of a
 * dictionary test are answered with statistics statuses as anna and then as bob; the tree root is
 * checked and the browser opened from the testing menu shows one table per profile. With nothing
 * checked the same menu item shows a message dialog owned by the main frame instead.
 */
package cz.alvilin.teacher.swing;

import static cz.alvilin.teacher.core.test.CoreFixture.write;
import static cz.alvilin.teacher.swing.main.MainFrameDriver.*;
import static org.junit.Assert.*;

import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.stats.StatStatus;
import cz.alvilin.teacher.core.test.DataTest;
import cz.alvilin.teacher.swing.main.MainFrame;
import cz.alvilin.teacher.swing.main.nodes.CheckNode;
import cz.alvilin.teacher.swing.main.nodes.NodeEntry;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.EnumSet;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The statistics browser shows the current profile's own records of the checked tests. */
public class StatsBrowserProfileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File base;

    @Before
    public void setUp() {
        base = tmp.getRoot();
        Settings.INSTANCE.setBaseDir(base);
        new File(base, "stats/anna").mkdirs();
        new File(base, "stats/bob").mkdirs();
        // anna is current until the test switches to bob, so the first records from answer are
        // hers.
        Settings.INSTANCE.setStatsProfile("anna");
    }

    /** Answers the question of the tree's test as the current profile, as a test run does. */
    private static void answer(CheckNode leaf, String question, EnumSet<StatStatus> status) throws Exception {
        // The leaf's user object names the test; loading it through its type gives questions whose
        // notify records the given statuses, and every question with matching text is notified.
        NodeEntry entry = (NodeEntry) leaf.getUserObject();
        DataTest test = entry.getType().loadTest(entry);
        for (Question q : test.getQuestions()) {
            if (q.getQuestion().equals(question)) {
                q.notify(status);
            }
        }
    }

    private static JTable browse(MainFrame frame) throws Exception {
        final JMenuItem item = testingItem(frame, Settings.i18nText("testselection_menu_testing_stats"));
        onEdt(() -> {
            item.doClick();
        });
        // The browser is looked for once, right after onEdt returns, with no polling.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof StatsBrowser && f.isVisible()) {
                return find(((StatsBrowser) f).getContentPane(), JTable.class).get(0);
            }
        }
        throw new AssertionError("no statistics browser shown");
    }

    private static String row(JTable table, int row) {
        // Joins columns 1 to 4 with single spaces and skips column 0; dog answered once with no
        // status reads "dog 1 0 0".
        StringBuilder sb = new StringBuilder();
        for (int c = 1; c < 5; c++) {
            sb.append(table.getValueAt(row, c)).append(c < 4 ? " " : "");
        }
        return sb.toString();
    }

    @Test(timeout = 30000)
    public void browserShowsEachProfilesOwnCounts() throws Exception {
        write(new File(base, "dictionary/animals.txt"), "TESTv1Animals\ndog\npes\n\ncat\nkocka\n\n");
        final MainFrame frame = start(base);
        JTree tree = find(frame.getContentPane(), JTree.class).get(0);
        final CheckNode root = (CheckNode) tree.getModel().getRoot();

        // nothing checked: the browser gives its message
        final JMenuItem item = testingItem(frame, Settings.i18nText("testselection_menu_testing_stats"));
        // Clicked with invokeLater rather than onEdt because the message is an option dialog that
        // can hold the click until dismissed; the test thread polls every 50 ms for a visible
        // JDialog owned by the frame.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                item.doClick();
            }
        });
        JDialog message = null;
        while (message == null) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isVisible() && w.getOwner() == frame) {
                    message = (JDialog) w;
                }
            }
        }
        JOptionPane pane = find(message.getContentPane(), JOptionPane.class).get(0);
        assertEquals(Settings.i18nText("testselection_message_no_selection_stats"), pane.getMessage());
        final JDialog shown = message;
        onEdt(() -> {
            shown.dispose();
        });

        CheckNode leaf = (CheckNode) root.getFirstLeaf();
        // Two wrong answers to dog for anna, then as bob one plain answer to dog and one with help
        // to cat.
        answer(leaf, "dog", EnumSet.of(StatStatus.WRONG_ANSWER));
        answer(leaf, "dog", EnumSet.of(StatStatus.WRONG_ANSWER));
        Settings.INSTANCE.setStatsProfile("bob");
        answer(leaf, "dog", EnumSet.noneOf(StatStatus.class));
        answer(leaf, "cat", EnumSet.of(StatStatus.HELP_USED));

        root.add(new CheckNode("empty", true, false)); // an empty folder, as the tree shows one
        root.setSelected(true);
        // For bob, cat answered once with help gives "cat 1 0 1" and dog "dog 1 0 0"; the added
        // empty folder gives no row.
        JTable table = browse(frame);
        assertEquals(2, table.getRowCount());
        assertEquals("cat 1 0 1", row(table, 0));
        assertEquals("dog 1 0 0", row(table, 1));

        Settings.INSTANCE.setStatsProfile("anna");
        table = browse(frame);
        assertEquals(1, table.getRowCount());
        // anna's two WRONG_ANSWER notifications show as 2 and 2, and none of bob's records appear.
        assertEquals("dog 2 2 0", row(table, 0));
        // bob's records were written in his own folder, stats/bob, under the test file's name.
        assertTrue(new File(base, "stats/bob/animals.txt").isFile());
        close(frame);
        ((Window) table.getTopLevelAncestor()).dispose();
    }
}
