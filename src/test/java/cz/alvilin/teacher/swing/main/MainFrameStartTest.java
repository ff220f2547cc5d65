/*
 * Each test points the shared Settings singleton at a fresh temporary base folder and starts a
 * real MainFrame through MainFrameDriver. The tests check which files the test tree lists, and
 * whether window bounds, the strategy choice and the reverse box survive a close followed by a
 * second start. They also check that a cleared bounds value falls back to a default and that Run
 * reaches the question panel over folders with nothing to ask. One test calls the property
 * serializers directly on a Props object, with no frame.
 */
package cz.alvilin.teacher.swing.main;

import static cz.alvilin.teacher.core.test.CoreFixture.write;
import static cz.alvilin.teacher.swing.main.MainFrameDriver.*;
import static org.junit.Assert.*;

import cz.alvilin.teacher.core.utils.props.CollatorStrengthPropSerializer;
import cz.alvilin.teacher.core.utils.props.FilePropSerializer;
import cz.alvilin.teacher.core.utils.props.IntegerPropSerializer;
import cz.alvilin.teacher.core.utils.props.Props;
import cz.alvilin.teacher.swing.main.nodes.CheckNode;
import cz.alvilin.teacher.swing.test.QuestionPanel;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.text.Collator;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JCheckBox;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The program starts on a base folder and keeps its settings over a restart. */
public class MainFrameStartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File base;

    @Before
    public void setUp() {
        base = tmp.getRoot();
        // Settings is a singleton shared by every test in the JVM, so its base folder and stats
        // profile are reset here before any frame reads them.
        Settings.INSTANCE.setBaseDir(base);
        Settings.INSTANCE.setStatsProfile(null);
    }

    /**
     * Collects the label of every node, root included, in preorder into a set, so the comparison
     * ignores order and depth; the model root must be a DefaultMutableTreeNode.
     */
    private static Set<String> labels(JTree tree) {
        Set<String> labels = new HashSet<String>();
        Enumeration<?> en = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
        while (en.hasMoreElements()) {
            labels.add(en.nextElement().toString());
        }
        return labels;
    }

    /**
     * Counts the radio items of the second menu in the depth-first order that find returns and
     * gives the index of the first selected one, or -1 when none is selected.
     */
    private static int selectedStrategy(MainFrame frame) {
        int i = 0;
        for (JRadioButtonMenuItem item : find(frame.getJMenuBar().getMenu(1), JRadioButtonMenuItem.class)) {
            if (item.isSelected()) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Finds the check box by its localized text rather than by position, and fails the test with
     * an AssertionError if no such box exists.
     */
    private static JCheckBox reverseBox(MainFrame frame) {
        for (JCheckBox box : find(frame.getContentPane(), JCheckBox.class)) {
            if (Settings.i18nText("testselection_label_reverse").equals(box.getText())) {
                return box;
            }
        }
        throw new AssertionError("no reverse box");
    }

    @Test(timeout = 30000)
    public void startShowsTestsAndKeepsSettingsOverRestart() throws Exception {
        File dict = new File(base, "dictionary");
        write(new File(dict, "words.txt"), "TESTv1Words\ndog\npes\n\n");
        write(new File(dict, "words.txt.properties"), "gui.questionpanel.font=Serif-PLAIN-20\n");
        write(new File(dict, "sub/deep.xml"), "<?xml version=\"1.0\"?>\n<Test xmlns=\"http://quizapp.example/teacher\" name=\"Deep\"/>\n");
        write(new File(dict, "en.langdef.xml"), "<?xml version=\"1.0\"?>\n<language xmlns=\"http://quizapp.example/teacher\" name=\"English\" langcode=\"en\"/>\n");
        write(new File(dict, ".notes"), "x");
        writeJar(new File(dict, "pack.jar"), "a.txt", "dir/b.txt");

        final MainFrame frame = start(base);
        final JTree tree = find(frame.getContentPane(), JTree.class).get(0);
        // The .properties file, the language definition and the dot file are left out. The jar is
        // listed as pack, without its extension, and its nested entry appears as the single label
        // dir/b.txt, with no separate dir folder node.
        assertEquals(new HashSet<String>(Arrays.asList("dictionary", "words.txt", "sub", "deep.xml", "pack", "a.txt",
                "dir/b.txt")), labels(tree));
        assertEquals("Ultraglot 1.0.341 user default", frame.getTitle());

        final Rectangle bounds = new Rectangle(30, 40, 500, 420);
        // Takes the radio item after the selected one, wrapping over three items: with item 2
        // selected this gives (2+1)%3=0, and with none selected it gives (-1+1)%3=0, so the stored
        // choice always differs from the current one when one is selected.
        final int strategy = (selectedStrategy(frame) + 1) % 3;
        onEdt(() -> {
            frame.setBounds(bounds);
            find(frame.getJMenuBar().getMenu(1), JRadioButtonMenuItem.class).get(strategy).doClick();
            // One click flips the box, so the later check that it is selected holds only if a
            // fresh base folder starts it unchecked.
            reverseBox(frame).doClick();
        });
        // close runs the window-closing listeners before disposing, the same path as the close
        // button, so anything those listeners store is in place for the next start.
        close(frame);

        Settings.INSTANCE.setStatsProfile(null); // as a new run of the program
        MainFrame again = start(base);
        // The bounds must come back exactly, position and size both, from what the first frame
        // left behind.
        assertEquals(bounds, again.getBounds());
        assertEquals(strategy, selectedStrategy(again));
        assertTrue(reverseBox(again).isSelected());
        assertEquals("Ultraglot 1.0.341 user default", again.getTitle());
        close(again);
    }

    /** A cleared value in the settings file gives its default. */
    @Test(timeout = 30000)
    public void clearedBoundsGiveTheDefault() throws Exception {
        // The key is present but its value is empty, which is a different case from a missing key.
        write(new File(base, Settings.SETTINGS_FILENAME), "gui.mainwindow.bounds=\n");
        MainFrame frame = start(base);
        assertEquals(new Rectangle(100, 100, 420, 480), frame.getBounds());
        close(frame);
    }

    /** The serializers read what the settings hold now and write what they are given. */
    @Test
    public void serializersFollowTheStoredText() {
        Props props = new Props();
        IntegerPropSerializer strategy = new IntegerPropSerializer("gui.testselection.laststrategy");
        props.setPropertyValue(strategy.getPropertyName(), "2");
        assertEquals(Integer.valueOf(2), strategy.getPropertyValue(props));
        // Setting the text to null makes the serializer return null; setting it back to 2
        // afterwards shows that each read goes to the current text.
        props.setPropertyValue(strategy.getPropertyName(), null);
        assertNull(strategy.getPropertyValue(props));
        props.setPropertyValue(strategy.getPropertyName(), "2");
        assertEquals(Integer.valueOf(2), strategy.getPropertyValue(props));

        CollatorStrengthPropSerializer strength = new CollatorStrengthPropSerializer("gui.questionpanel.collatorstrength");
        strength.setPropertyValue(props, Collator.PRIMARY);
        // Setting null after a real strength must remove the stored text, not leave the earlier
        // value behind.
        strength.setPropertyValue(props, null);
        assertNull(props.getPropertyValue(strength.getPropertyName()));

        // Each %%name% is replaced by the system property of that name: with user.home /home/x and
        // user.name x, the input becomes /home/x/x.
        assertEquals(System.getProperty("user.home") + "/" + System.getProperty("user.name"),
                FilePropSerializer.expandEnvironmentVariables("%%user.home%/%%user.name%"));
    }

    /** Run takes the checked tests and passes over an empty folder and an archive of folders. */
    @Test(timeout = 30000)
    public void runPassesOverEmptyFoldersAndArchives() throws Exception {
        File dict = new File(base, "dictionary");
        write(new File(dict, "words.txt"), "TESTv1Words\ndog\npes\n\n");
        new File(dict, "empty").mkdirs();
        // The archive holds only a directory entry, so it has no test file in it;
        // try-with-resources finishes the zip before the frame reads it.
        try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(new File(dict, "dirs.jar")))) {
            jar.putNextEntry(new ZipEntry("only/"));
        }

        final MainFrame frame = start(base);
        final JTree tree = find(frame.getContentPane(), JTree.class).get(0);
        // The empty folder still gets a node, while the archive appears as dirs with no child,
        // because its directory entry only/ makes no node.
        assertEquals(new HashSet<String>(Arrays.asList("dictionary", "words.txt", "empty", "dirs")), labels(tree));
        onEdt(() -> {
            ((CheckNode) tree.getModel().getRoot()).setSelected(true);
            // The root was checked on the line above, and that check takes in everything under it,
            // so Run gets words.txt along with the empty folder and the archive.
            button(frame.getContentPane(), "testselection_button_run").doClick();
        });
        // Reaching a shown QuestionPanel means Run went past the folder and archive that hold
        // nothing to ask.
        assertTrue(find(frame.getContentPane(), QuestionPanel.class).get(0).isShowing());
        close(frame);
    }
}
