/*
 * Exercises the editor's suggest feature with the single questioner built from two sources in the
 * resources folder: a binary csen.idx written by writeIdx and a csen.lch pointing at a local HTTP
 * server that serves dictionary pages. The test runs suggest in SINGLE, APPENDING and AUTOFILL
 * modes, answers the choice dialogs by dispatching clicks on their labels, and checks the filled
 * fields. It ends by confirming the Suggest dialog on a saved test and checking that the
 * questioner is still the test's default after test settings are forgotten.
 */
package cz.alvilin.teacher.swing.editor;

import static cz.alvilin.teacher.swing.main.MainFrameDriver.button;
import static cz.alvilin.teacher.swing.main.MainFrameDriver.clickLater;
import static cz.alvilin.teacher.swing.main.MainFrameDriver.find;
import static cz.alvilin.teacher.swing.main.MainFrameDriver.onEdt;
import static cz.alvilin.teacher.swing.main.MainFrameDriver.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.test.CoreFixture;
import cz.alvilin.teacher.core.test.DataTest;
import cz.alvilin.teacher.core.test.TestsFactory;
import cz.alvilin.teacher.questioner.Questioner;
import cz.alvilin.teacher.questioner.QuestionerManager;
import cz.alvilin.teacher.swing.AbstractChoiceDialog;
import cz.alvilin.teacher.swing.ChoiceLabel;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Translation suggestions from an .idx and a web dictionary (.lch) in the editor. */
public class QuestionerSuggestTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;

    /** English word to Czech translations, for the .idx (left: answers, right: questions). */
    private static final String[][] IDX = {{"cat", "kočka"}, {"dog", "pes"}, {"house", "dům"}};
    /**
     * Pairs the server answers: a forward query matches the left word, a reverse query the right
     * word; cat has two entries here and mouse appears only here.
     */
    private static final String[][] WEB = {{"cat", "kočka"}, {"cat", "kocour"}, {"dog", "pejsek"}, {"mouse", "myš"}};

    @Before
    public void setUp() throws Exception {
        Settings.INSTANCE.setBaseDir(tmp.getRoot());
        Settings.INSTANCE.setStatsProfile("tester");
        File resources = Settings.INSTANCE.getResourcesDir();
        resources.mkdirs();
        writeIdx(new File(resources, "csen.idx"), IDX);

        // a small web dictionary in the page form of stubs/StubServer.java; its reverse pages come
        // in ISO-8859-2 and gzipped
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Side 0 for /dict and 1 for /dict/reverse; substring(2) drops the leading "q=" of the raw
        // query before decoding, so a reverse lookup of myš matches WEB's right column and returns
        // mouse.
        server.createContext("/dict", exchange -> {
            int side = exchange.getRequestURI().getPath().equals("/dict/reverse") ? 1 : 0;
            String word = URLDecoder.decode(exchange.getRequestURI().getRawQuery().substring(2), StandardCharsets.UTF_8);
            StringBuilder page = new StringBuilder("<html>\n<body>\n<ul>\n");
            for (String[] pair : WEB) {
                if (pair[side].equals(word)) {
                    // One list item per matching pair, word in bold and translation in italics,
                    // the shape the ENTRY pattern below captures.
                    page.append("<li><b>").append(pair[side]).append("</b>: <i>").append(pair[1 - side]).append("</i></li>\n");
                }
            }
            // Reverse pages are encoded ISO-8859-2 and declared so in Content-Type, then gzipped
            // with Content-Encoding set; getting mouse for myš shows both were read correctly.
            byte[] body = page.append("</ul>\n</body>\n</html>\n").toString().getBytes(side == 0 ? StandardCharsets.UTF_8 : Charset.forName("ISO-8859-2"));
            exchange.getResponseHeaders().set("Content-Type", side == 0 ? "text/html; charset=utf-8" : "text/html; charset=ISO-8859-2");
            if (side == 1) {
                ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(gzipped)) {
                    out.write(body);
                }
                body = gzipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // URL and URL_REVERSE take the word appended after q=; HEADER and FOOT match what lies
        // before and after the list, and ENTRY's two groups capture the bold word and its italic
        // translation.
        String lch = "URL=http://127.0.0.1:" + server.getAddress().getPort() + "/dict?q=\n"
                + "URL_REVERSE=http://127.0.0.1:" + server.getAddress().getPort() + "/dict/reverse?q=\n"
                + "HEADER=.*<ul>\nFOOT=</ul>.*\nENTRY=<li><b>([^<]*)</b>: <i>([^<]*)</i></li>\n";
        Files.write(new File(resources, "csen.lch").toPath(), lch.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** IndexedDictionaryLoader's layout with one root index section (step larger than the counts). */
    static void writeIdx(File file, String[][] pairs) throws IOException {
        // Each side maps a word to its sorted, de-duplicated links; because TreeMap keeps keys
        // sorted, a link can be written as its index in the other side's sorted key list.
        TreeMap<String, TreeSet<String>> leftToRight = new TreeMap<>();
        TreeMap<String, TreeSet<String>> rightToLeft = new TreeMap<>();
        for (String[] pair : pairs) {
            leftToRight.computeIfAbsent(pair[0], k -> new TreeSet<>()).add(pair[1]);
            rightToLeft.computeIfAbsent(pair[1], k -> new TreeSet<>()).add(pair[0]);
        }
        byte[] left = block(leftToRight, new ArrayList<>(rightToLeft.keySet()));
        byte[] right = block(rightToLeft, new ArrayList<>(leftToRight.keySet()));
        DataOutputStream out = new DataOutputStream(Files.newOutputStream(file.toPath()));
        // Header: the step 100, the left and right word counts, a zero byte, and the left block's
        // length so the right block can be found right after it.
        out.writeInt(100);
        out.writeInt(leftToRight.size());
        out.writeInt(rightToLeft.size());
        out.writeByte(0);
        out.writeInt(left.length);
        out.write(left);
        out.write(right);
        out.close();
    }

    private static byte[] block(TreeMap<String, TreeSet<String>> words, List<String> otherSide) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (String word : words.keySet()) {
            byte[] w = word.getBytes(StandardCharsets.UTF_8);
            // Record: a short of word bytes plus 3 per link (not counting the 2-byte word length),
            // the word length, the UTF-8 word, then each link in 3 bytes; cat, linked to kočka at
            // index 1 of [dům, kočka, pes], writes 6, 3, cat, 0, 1.
            out.writeShort(w.length + 3 * words.get(word).size());
            out.writeShort(w.length);
            out.write(w);
            for (String link : words.get(word)) {
                int n = otherSide.indexOf(link);
                // The byte keeps bits 16 to 23 and the short the low 16, so link indexes fit in 24
                // bits.
                out.writeByte(n >> 16);
                out.writeShort(n);
            }
        }
        return bytes.toByteArray();
    }

    private static AbstractChoiceDialog dialogShowing(String choice) throws InterruptedException {
        // Polls every 50 ms, with no limit of its own, for a showing choice dialog that has a
        // label ending in the choice; the test's timeout bounds the wait.
        while (true) {
            for (Window w : Window.getWindows()) {
                if (w instanceof AbstractChoiceDialog && w.isShowing()
                        && !find((AbstractChoiceDialog) w, ChoiceLabel.class).isEmpty()
                        && label((AbstractChoiceDialog) w, choice) != null) {
                    return (AbstractChoiceDialog) w;
                }
            }
            Thread.sleep(50);
        }
    }

    private static List<ChoiceLabel> labels(AbstractChoiceDialog dialog) {
        // All siblings of the first ChoiceLabel are taken and cast, so their container is expected
        // to hold only choice labels.
        ChoiceLabel first = find(dialog, ChoiceLabel.class).get(0);
        List<ChoiceLabel> labels = new ArrayList<>();
        for (java.awt.Component c : first.getParent().getComponents()) {
            labels.add((ChoiceLabel) c);
        }
        return labels;
    }

    private static ChoiceLabel label(AbstractChoiceDialog dialog, String choice) {
        for (ChoiceLabel l : labels(dialog)) {
            // A choice label's text ends with ": </b>" followed by the choice, so matching that
            // suffix finds it.
            if (l.getText().endsWith(": </b>" + choice)) {
                return l;
            }
        }
        return null;
    }

    private static void click(ChoiceLabel label) throws Exception {
        // invokeAndWait dispatches a one-click MOUSE_CLICKED on the event thread and returns only
        // after the label has handled it.
        EventQueue.invokeAndWait(() -> label.dispatchEvent(
                new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
    }

    @Test(timeout = 60000)
    public void suggestsFromIndexAndWebDictionaryInEveryMode() throws Exception {
        TestEditorPanel panel = new TestEditorPanel();
        panel.addQuestion("", "dog");
        panel.addQuestion("", "cat");
        panel.addQuestion("zvíře", "dog");
        panel.addQuestion("", "xyzzy");
        panel.addQuestion("", "cat");
        panel.addQuestion("", "pes"); // held only on the right side
        panel.addQuestion("house", ""); // held only on the left side
        panel.addQuestion("myš", ""); // held only by the web dictionary
        panel.addQuestion("zvíře", "xyzzy"); // nothing found keeps the question
        DataTest test = panel.getTest();
        List<Questioner> questioners = QuestionerManager.getQuestioners();
        assertEquals(1, questioners.size());
        Questioner questioner = questioners.get(0);

        // SINGLE on the answers dog and cat: each gets its own dialog, dog's offering the multiple
        // entry, pes from the .idx and pejsek from the web.
        Thread run = panel.suggest(questioner, Settings.SuggestMode.SINGLE,
                Arrays.asList(test.getQuestionAt(0), test.getQuestionAt(1)));
        AbstractChoiceDialog dialog = dialogShowing("pejsek");
        List<ChoiceLabel> labels = labels(dialog);
        assertEquals(3, labels.size()); // the multiple entry, then the .idx and the web choices
        assertTrue(labels.get(1).getText().endsWith("pes"));
        click(label(dialog, "pes"));
        // In cat's dialog the first label switches to picking several; kočka and kocour are then
        // picked, giving "kočka, kocour".
        dialogShowing("kocour");
        click(labels(dialog).get(0)); // multiple
        click(labels(dialog).get(1)); // kočka
        click(label(dialog, "kocour"));
        click(labels(dialog).get(0)); // done
        run.join(10000);
        assertEquals("pes", test.getQuestionAt(0).getQuestion());
        assertEquals("kočka, kocour", test.getQuestionAt(1).getQuestion());

        // APPENDING puts the chosen pes after the existing question zvíře, separated by a comma.
        run = panel.suggest(questioner, Settings.SuggestMode.APPENDING, Arrays.asList(test.getQuestionAt(2)));
        click(label(dialogShowing("pejsek"), "pes"));
        run.join(10000);
        assertEquals("zvíře, pes", test.getQuestionAt(2).getQuestion());

        // AUTOFILL opens no dialog: cat gets kočka from the .idx plus kočka and kocour from the
        // web, duplicates kept; xyzzy, pes as an answer and house as a question get nothing; myš
        // gets mouse from the reverse page.
        run = panel.suggest(questioner, Settings.SuggestMode.AUTOFILL,
                Arrays.asList(test.getQuestionAt(3), test.getQuestionAt(4), test.getQuestionAt(5), test.getQuestionAt(6),
                        test.getQuestionAt(7), test.getQuestionAt(8)));
        run.join(10000);
        assertEquals("", test.getQuestionAt(3).getQuestion());
        assertEquals("kočka, kočka, kocour", test.getQuestionAt(4).getQuestion());
        assertEquals("", test.getQuestionAt(5).getQuestion());
        assertEquals("", test.getQuestionAt(6).getAnswer());
        assertEquals("mouse", test.getQuestionAt(7).getAnswer()); // from an ISO-8859-2, gzipped page
        assertEquals("zvíře", test.getQuestionAt(8).getQuestion());

        // the dictionary chosen in the Suggest dialog for a test of the dictionary outlasts a restart
        File dict = Settings.INSTANCE.getDictDir();
        // Only the dict folder is scanned as a test root from here on.
        CoreFixture.forgetRoots();
        TestsFactory.INSTANCE.addDir(dict);
        File verbs = CoreFixture.writeTestV1(new File(dict, "english"), "verbs", "běžet", "xyzzy");
        TestEditorPanel opened = new TestEditorPanel();
        opened.open(verbs);
        opened.getTable().setRowSelectionInterval(0, 0);
        // clickLater leaves the test thread free while the Suggest dialog is up, so it can find
        // the dialog, confirm with OK and then await the click's end.
        CountDownLatch clicked = clickLater(button(opened, "testeditor_button_suggest"));
        JOptionPane pane = find(waitForWindow(JDialog.class), JOptionPane.class).get(0);
        onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
        clicked.await();
        CoreFixture.forgetTestSettings(); // as a new run of the program
        TestEditorPanel again = new TestEditorPanel();
        again.open(verbs);
        // The questioner confirmed in the dialog comes back from saved settings as the test's
        // default.
        assertSame(questioner, again.getTest().getTestSpecificSettings().getDefaultQuestioner());
    }
}
