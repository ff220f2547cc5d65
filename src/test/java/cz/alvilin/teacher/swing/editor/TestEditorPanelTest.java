/*
 * Covers the test editor panel: saving a new test as a TESTv1 .txt and as .xml in a folder with a
 * langdef and reopening both, validating added rows, keeping a font chosen for a test after test
 * settings are forgotten, and marking answers missing from a loaded word list. Marks are checked
 * through edits, row removals and additions, both in the panel and on a bare TableMarker. Answer
 * completion in the combo box is checked to add its items on the event thread.
 */
package cz.alvilin.teacher.swing.editor;

import static cz.alvilin.teacher.swing.main.MainFrameDriver.button;
import static cz.alvilin.teacher.swing.main.MainFrameDriver.clickLater;
import static cz.alvilin.teacher.swing.main.MainFrameDriver.find;
import static cz.alvilin.teacher.swing.main.MainFrameDriver.onEdt;
import static cz.alvilin.teacher.swing.main.MainFrameDriver.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.alvilin.teacher.core.test.DataTest;
import cz.alvilin.teacher.core.test.CoreFixture;
import cz.alvilin.teacher.core.test.TestsFactory;
import cz.alvilin.teacher.core.test.ValidationResult;
import cz.alvilin.teacher.swing.FontChooser;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The test editor. */
public class TestEditorPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File dict;

    @Before
    public void setUp() throws Exception {
        Settings.INSTANCE.setBaseDir(tmp.getRoot());
        Settings.INSTANCE.setStatsProfile("tester");
        dict = Settings.INSTANCE.getDictDir();
        // roots of other tests' folders, maybe deleted by now, would be scanned too
        CoreFixture.forgetRoots();
        TestsFactory.INSTANCE.addDir(dict);
    }

    @Test(timeout = 60000)
    public void newTestSavedAsTestv1AndXmlOpensAgainAndValidates() throws Exception {
        File english = new File(dict, "english");
        // The langdef in english gives tests saved there the language code en.
        CoreFixture.writeLangDef(english, "en");
        onEdt(() -> {
            TestEditorPanel panel = new TestEditorPanel();
            panel.addQuestion("pes", "dog");
            panel.addQuestion("kočka", "cat");
            panel.addQuestion("dům", "house");
            File txt = new File(english, "animals.txt");
            File xml = new File(english, "animals.xml");
            // Both formats are saved from the same panel, after which nothing is left to save.
            assertTrue(panel.save(txt));
            assertTrue(panel.save(xml));
            assertFalse(panel.getTest().isNeedSave());
            // saved into a folder with a langdef, the test takes the folder's language
            assertTrue(new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8).contains("langcode=\"en\""));

            // Each file reopened in a fresh panel gives the same three rows and the default name
            // "New test"; a failure message names the file.
            for (File file : new File[] {txt, xml}) {
                TestEditorPanel reopened = new TestEditorPanel();
                reopened.open(file);
                DataTest test = reopened.getTest();
                assertEquals(file.getName(), "New test", test.getName());
                assertEquals(3, test.count());
                assertEquals("kočka", test.getQuestionAt(1).getQuestion());
                assertEquals("house", test.getQuestionAt(2).getAnswer());
                assertEquals(3, reopened.getTable().getRowCount());
                assertEquals("en", test.getQuestionAt(1).getLangDef().getLangcode());
            }

            // Rows 4 and 5 in the messages' counting: strom with an empty answer, and pes again,
            // repeating the question of the first row.
            panel.addQuestion("strom", "");
            panel.addQuestion("pes", "hound");
            panel.save(txt);
            ValidationResult result = panel.validateTest();
            String errors = result.getErrors().toString();
            assertEquals(errors, 2, result.getErrors().size());
            assertTrue(errors, result.getErrors().get(0).matches("Question: `strom` Answer:`` \\(in order 4\\): +Empty answer.*"));
            assertTrue(errors, result.getErrors().get(1).matches("Question: `pes` Answer:`hound` \\(in order 5\\): +is duplicated.*"));
            // The result has no complaint about the learning language, which the folder's langdef
            // supplied.
            assertFalse(result.toString(), result.toString().contains("learning language"));
        });
    }

    @Test(timeout = 60000)
    public void fontChosenForATestOutlastsARestart() throws Exception {
        File verbs = CoreFixture.writeTestV1(new File(dict, "english"), "verbs", "běžet", "run");
        TestEditorPanel panel = new TestEditorPanel();
        onEdt(() -> panel.open(verbs));
        // The menu item opens a FontChooser; clicking it later lets the test thread find that
        // window, set size 22 and bold, confirm, and then await the click.
        CountDownLatch clicked = clickLater(button(panel.getMenu(), "testeditor_menu_font_question"));
        Container content = waitForWindow(FontChooser.class).getContentPane();
        onEdt(() -> {
            find(content, JSpinner.class).get(0).setValue(22);
            button(content, "fontpanel_bold").doClick();
            button(content, "fontdialog_ok").doClick();
        });
        clicked.await();

        CoreFixture.forgetTestSettings(); // as a new run of the program
        TestEditorPanel again = new TestEditorPanel();
        onEdt(() -> {
            again.open(verbs);
            JTable table = again.getTable();
            // The font is read from the renderer prepared for cell 0,0, which is what the table
            // draws.
            Font font = table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getFont();
            assertTrue(font.isBold());
            assertEquals(22, font.getSize());
        });
    }

    @Test(timeout = 60000)
    public void wordListMarksAndCompletesAndRemovingKeepsMarks() throws Exception {
        File words = tmp.newFile("words.txt");
        Files.write(words.toPath(), "house\ncat\ndog\nhorse\n".getBytes(StandardCharsets.UTF_8));
        final TestEditorPanel[] panel = new TestEditorPanel[1];
        final JTextField[] answerField = new JTextField[1];
        final boolean[] offEventThread = new boolean[1];
        onEdt(() -> {
            panel[0] = new TestEditorPanel();
            panel[0].addQuestion("pes", "dgo");
            panel[0].addQuestion("kočka", "cat");
            panel[0].addQuestion("dům", "huose");
            panel[0].loadWordlist(words);
            // With house, cat, dog and horse in the list, dgo and huose are marked and cat is not.
            assertTrue(panel[0].isMarked(0));
            assertFalse(panel[0].isMarked(1));
            assertTrue(panel[0].isMarked(2));

            // edited in place, the corrected answer loses its mark
            JTable table = panel[0].getTable();
            table.editCellAt(0, 1);
            ((JTextField) table.getEditorComponent()).setText("dog");
            table.getCellEditor().stopCellEditing();
            assertEquals("dog", panel[0].getTest().getQuestionAt(0).getAnswer());
            assertFalse(panel[0].isMarked(0));

            // Removing rows 0 and 1 leaves huose, which moves up to row 0 and keeps its mark.
            table.setRowSelectionInterval(0, 1);
            panel[0].removeSelected();
            assertEquals(1, panel[0].getTest().count());
            assertTrue(panel[0].isMarked(0));
            assertFalse(panel[0].isMarked(1));

            SuggestingComboBox box = find(panel[0], SuggestingComboBox.class).get(0);
            answerField[0] = (JTextField) box.getEditor().getEditorComponent();
            // Records whether any item was added to the combo's model off the event thread.
            box.getModel().addListDataListener(new ListDataListener() {
                public void intervalAdded(ListDataEvent e) {
                    offEventThread[0] |= !EventQueue.isDispatchThread();
                }
                public void intervalRemoved(ListDataEvent e) {
                }
                public void contentsChanged(ListDataEvent e) {
                }
            });
            answerField[0].setText("ho");
            // The key release goes straight to the field's listeners, which start completion for
            // "ho".
            KeyEvent released = new KeyEvent(answerField[0], KeyEvent.KEY_RELEASED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_O, 'o');
            for (KeyListener listener : answerField[0].getKeyListeners()) {
                listener.keyReleased(released);
            }
        });
        SuggestingComboBox box = find(panel[0], SuggestingComboBox.class).get(0);
        // Completion arrives later, so the test polls until three items are in: the empty first
        // item, then horse and house.
        while (box.getItemCount() < 3) {
            Thread.sleep(50);
        }
        assertEquals("", box.getItemAt(0));
        assertEquals("horse", box.getItemAt(1));
        assertEquals("house", box.getItemAt(2));
        assertFalse("suggestions added off the event thread", offEventThread[0]);
    }

    @Test(timeout = 60000)
    public void marksStayWithTheirRowsWhenRowsAreRemovedOrAdded() throws Exception {
        File words = tmp.newFile("words.txt");
        Files.write(words.toPath(), "cat\ndog\n".getBytes(StandardCharsets.UTF_8));
        onEdt(() -> {
            TestEditorPanel panel = new TestEditorPanel();
            panel.addQuestion("pes", "dgo");
            panel.addQuestion("kočka", "cat");
            panel.addQuestion("dům", "huose");
            panel.addQuestion("kůň", "dog");
            panel.loadWordlist(words);
            // removed from the last up: row 3 lies below every mark
            panel.getTable().setRowSelectionInterval(1, 1);
            panel.getTable().addRowSelectionInterval(3, 3);
            panel.removeSelected();
            // Rows cat and dog are removed, leaving dgo and huose at rows 0 and 1, both still
            // marked.
            assertEquals("huose", panel.getTest().getQuestionAt(1).getAnswer());
            assertTrue(panel.isMarked(0));
            assertTrue(panel.isMarked(1));
        });

        // On a bare TableMarker: a mark made on row 2 with true ignores a deletion at row 5 below
        // it and moves to row 3 when a row is added at 0, read back as column 1.
        TableMarker marker = new TableMarker();
        marker.mark(2, true);
        marker.rowsDeleted(5, 5);
        marker.rowsAdded(0, 0);
        assertTrue(marker.isMarked(3, 1));

        // both columns of the top row marked, then one unmarked
        marker.reset();
        marker.mark(2, false);
        marker.mark(2, true);
        marker.unmark(2, true);
        marker.rowsAdded(0, 0);
        // The mark made with false survives unmarking the true one on the same row and shifts with
        // it to row 3, read back as column 0.
        assertTrue(marker.isMarked(3, 0));
    }
}
