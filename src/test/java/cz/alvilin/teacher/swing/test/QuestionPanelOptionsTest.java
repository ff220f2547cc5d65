/*
 * Builds a QuestionPanel on the event thread over an in-memory DataTest of question and answer
 * pairs, run with EveryWordOnceStrategy. Each test drives the panel by typing into its
 * AnswerField, pressing Enter through the field's key binding and clicking items of the panel's
 * menu. The current question is read from the large HTML label, and the result of an answer is
 * seen either from the field's background or from whether the question moved on. The panel and
 * field fields are set inside start and read by every helper, so start must run first.
 */
package cz.alvilin.teacher.swing.test;

import static cz.alvilin.teacher.swing.main.MainFrameDriver.button;
import static cz.alvilin.teacher.swing.main.MainFrameDriver.clickLater;
import static cz.alvilin.teacher.swing.main.MainFrameDriver.find;
import static cz.alvilin.teacher.swing.main.MainFrameDriver.onEdt;
import static cz.alvilin.teacher.swing.main.MainFrameDriver.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.alvilin.teacher.core.Answer;
import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.stats.StatsManager;
import cz.alvilin.teacher.core.strategy.EveryWordOnceStrategy;
import cz.alvilin.teacher.core.test.DataTest;
import cz.alvilin.teacher.core.test.StatsTest;
import cz.alvilin.teacher.swing.FontChooser;
import cz.alvilin.teacher.swing.WordTypeChoiceDialog;
import cz.alvilin.teacher.swing.editor.QuestionEditor;
import cz.alvilin.teacher.swing.utils.Settings;
import cz.alvilin.teacher.xml.WordTypes;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.text.Collator;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Options and Typing menus of a running test, driven through QuestionPanel as MainPanel starts it.
 * Modal dialogs are opened with invokeLater and closed from the test thread.
 */
public class QuestionPanelOptionsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private QuestionPanel panel;
	private AnswerField field;

	@Before
	public void setUp() throws Exception {
		// A fresh base, a fixed profile and an emptied stats cache keep statistics from earlier
		// tests out of the strategy's choices.
		Settings.INSTANCE.setBaseDir(tmp.newFolder("base"));
		Settings.INSTANCE.setStatsProfile("tester");
		StatsManager.INSTANCE.clearCache();
	}

	/** Starts a run of the question and answer pairs, as MainPanel.startTest does. */
	private void start(final String... pairs) throws Exception {
		// Pairs are read as question then answer: ("pes","dog","pejsek","dog") gives two questions
		// that are both answered dog; an odd count would fail at pairs[i + 1].
		final DataTest data = new DataTest("words", new File("words.txt"));
		for (int i = 0; i < pairs.length; i += 2) {
			data.addQuestion(new Question(pairs[i], new Answer(pairs[i + 1])));
		}
		onEdt(() -> {
			panel = new QuestionPanel();
			// These three switches are set before startTest, so each run begins from the same
			// options.
			panel.setTestAccents(false);
			panel.setTestWordTypes(false);
			panel.setReversed(false);
			panel.startTest(StatsTest.load(new DataTest[] { data }, new String[] { "words.txt" }, false,
					new EveryWordOnceStrategy()));
			panel.getMenu();
			// The helpers type into this first AnswerField found in the panel.
			field = find(panel, AnswerField.class).get(0);
		});
	}

	/**
	 * button searches the whole menu, including items inside submenus, because find descends into
	 * a JMenu through its menu components.
	 */
	private AbstractButton menuItem(String key) {
		return button(panel.getMenu(), key);
	}

	/**
	 * The question is the text, without the <html> prefix, of a label whose font is larger than 20
	 * points; the last such label wins, and the result is null when none matches.
	 */
	private String question() throws Exception {
		final String[] q = new String[1];
		onEdt(() -> {
			for (JLabel l : find(panel, JLabel.class)) {
				if (l.getText().startsWith("<html>") && l.getFont().getSize() > 20) {
					q[0] = l.getText().substring("<html>".length());
				}
			}
		});
		return q[0];
	}

	/**
	 * Types each letter as the text pane gets it without a focus owner: key typed to the
	 * listeners, the letter inserted, key released to the listeners.
	 */
	private void type(final String text) throws Exception {
		onEdt(() -> {
			for (char c : text.toCharArray()) {
				long now = System.currentTimeMillis();
				// AWT allows a KEY_TYPED event only with VK_UNDEFINED as its key code, so the
				// character goes in the keyChar argument alone.
				KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, c);
				KeyEvent released = new KeyEvent(field, KeyEvent.KEY_RELEASED, now, 0,
						KeyEvent.getExtendedKeyCodeForChar(c), c);
				for (KeyListener l : field.getKeyListeners()) {
					l.keyTyped(typed);
				}
				// The letter is inserted at the caret between the two events, so listeners see the
				// text without it on key typed and with it on key released.
				field.replaceSelection(String.valueOf(c));
				for (KeyListener l : field.getKeyListeners()) {
					l.keyReleased(released);
				}
			}
		});
	}

	/** Presses Enter through the answer field's key binding. */
	private void pressEnter() {
		// The action bound to Enter is called directly, so it must run on the event thread; every
		// caller wraps it in onEdt or invokeLater.
		Object key = field.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		field.getActionMap().get(key).actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, null));
	}

	/**
	 * The field is cleared first, so the typed text replaces any answer left from before.
	 */
	private void enter(final String text) throws Exception {
		onEdt(() -> {
			field.setText("");
		});
		type(text);
		onEdt(() -> {
			pressEnter();
		});
	}

	private static String clipboard() throws Exception {
		// The system clipboard must hold plain text, or getData throws.
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	@Test(timeout = 20000)
	public void wrongAnswerTurnsRedRightOneAndSkipMoveOn() throws Exception {
		// All three questions take the answer dog, so the test holds whichever order the strategy
		// picks.
		start("pes", "dog", "pejsek", "dog", "psík", "dog");
		String first = question();
		enter("dgo");
		// A wrong answer turns the field red and keeps the same question, while a right one moves
		// on and turns the field white again.
		assertEquals(Color.RED, field.getBackground());
		assertEquals(first, question());
		enter("dog");
		String second = question();
		assertFalse(first.equals(second));
		assertEquals(Color.WHITE, field.getBackground());
		menuItem("questioneditor_menu_skip").doClick();
		assertFalse(second.equals(question()));
	}

	@Test(timeout = 20000)
	public void summaryRepeatStartsTheRunAgain() throws Exception {
		start("pes", "dog");
		enter("dgo");
		// The right answer ends the run and opens the modal summary, so the answer is queued with
		// invokeLater and the summary is then found with waitForWindow.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				field.setText("dog");
				pressEnter();
			}
		});
		final JDialog summary = waitForWindow(JDialog.class);
		onEdt(() -> {
			JOptionPane pane = find(summary.getContentPane(), JOptionPane.class).get(0);
			// Only the first 20 characters are compared, so the later formatted values in the
			// message do not need to match.
			assertTrue(pane.getMessage().toString().startsWith(
					String.format(Settings.i18nText("questionpanel_finished_message"), 1, 0, 1, 1, 0L, 0L).substring(0, 20)));
			button(summary.getContentPane(), "questionpanel_finished_choice_repeat").doClick();
		});
		assertEquals("pes", question());
		assertEquals(Color.WHITE, field.getBackground());
		assertFalse(panel.isTestFinished());
	}

	@Test(timeout = 20000)
	public void editChangesQuestionAndAcceptedAnswer() throws Exception {
		start("pes", "dog", "pejsek", "dog");
		clickLater(menuItem("questioneditor_menu_edit"));
		final QuestionEditor editor = waitForWindow(QuestionEditor.class);
		onEdt(() -> {
			// The first text field holds the question and the text area holds the accepted
			// answers, one per line.
			find(editor.getContentPane(), JTextField.class).get(0).setText("štěně");
			find(editor.getContentPane(), JTextArea.class).get(0).setText("puppy\n");
			button(editor.getContentPane(), "questioneditor_ok").doClick();
		});
		assertEquals("štěně", question());
		enter("dog");
		// After the edit, the old answer dog is wrong and only puppy moves on.
		assertEquals(Color.RED, field.getBackground());
		enter("puppy");
		assertFalse("štěně".equals(question()));
	}

	@Test(timeout = 20000)
	public void chosenFontIsUsedForQuestionAndAnswer() throws Exception {
		start("pes", "dog");
		clickLater(menuItem("questioneditor_menu_font"));
		final FontChooser chooser = waitForWindow(FontChooser.class);
		onEdt(() -> {
			// 21 is above the 20 points that question() requires, so the question label can still
			// be found after the font changes.
			find(chooser.getContentPane(), JSpinner.class).get(0).setValue(21);
			button(chooser.getContentPane(), "fontdialog_ok").doClick();
		});
		onEdt(() -> {
			assertEquals(21, field.getFont().getSize());
		});
		assertEquals("pes", question());
	}

	/** An answer with an empty list of word types asks for none and counts as right. */
	@Test(timeout = 20000)
	public void emptyWordTypeListAsksNothing() throws Exception {
		onEdt(() -> {
			// runChoice is called on the event thread, so it must return without waiting for a
			// modal dialog to be closed.
			assertTrue(new WordTypeChoiceDialog(null).runChoice(new WordTypes(), new int[0], null));
		});
	}

	@Test(timeout = 20000)
	public void autoCopyAndDiffAfterFullHelp() throws Exception {
		Settings.INSTANCE.setAutoCopyToClipboard(true);
		Settings.INSTANCE.setAutoCopyToClipboardHelp(true);
		start("pes", "dog");
		// With auto copy on, starting the run already puts the first question on the clipboard.
		assertEquals("pes", clipboard());
		// The wrong answer is typed without Enter, so it is still in the field when full help
		// gives the right one.
		type("dgo");
		// The hint button opens a modal HelpDialog, so it is clicked through clickLater.
		clickLater(button(panel, "questionpanel_button_hint"));
		final HelpDialog help = waitForWindow(HelpDialog.class);
		onEdt(() -> {
			button(help.getContentPane(), "questionpanel_fullhelp").doClick();
			button(help.getContentPane(), "questionpanel_fullhelp_ok").doClick();
		});
		assertEquals("dog", clipboard());
		onEdt(() -> {
			// "dgo" against "dog": the g is not in the common letters.
			assertTrue(StyleConstants.isStrikeThrough(field.getStyledDocument().getCharacterElement(1).getAttributes()));
			assertFalse(StyleConstants.isStrikeThrough(field.getStyledDocument().getCharacterElement(0).getAttributes()));
		});
		// The diff item switches the marks off, so the g that was struck through is now plain.
		menuItem("questioneditor_menu_diff").doClick();
		onEdt(() -> {
			assertFalse(StyleConstants.isStrikeThrough(field.getStyledDocument().getCharacterElement(1).getAttributes()));
		});
	}

	@Test(timeout = 20000)
	public void displayStatusShowsAndHidesTheStatusLine() throws Exception {
		start("pes", "dog");
		// The expected status is formatted for a run of one question.
		final String status = String.format(Settings.i18nText("strategy_EveryWordOnceStrategy_status"), 1, 1);
		onEdt(() -> {
			JLabel label = null;
			for (JLabel l : find(panel, JLabel.class)) {
				if (status.equals(l.getText())) {
					label = l;
				}
			}
			// If no label has the status text, label stays null and this line throws.
			assertTrue(label.isVisible());
			menuItem("questioneditor_menu_display_status").doClick();
			assertFalse(label.isVisible());
			// Hiding the status line also stores false in Settings.
			assertFalse(Settings.INSTANCE.getShowStatus());
		});
	}

	@Test(timeout = 20000)
	public void typingToleranceFollowsCollatorStrength() throws Exception {
		// Set before the run, as a stored setting is at start.
		Settings.INSTANCE.setCollatorStrength(Collator.PRIMARY);
		// All three questions take the answer café, so each accepted answer moves the run on.
		start("kavárna", "café", "kavárnička", "café", "kafárna", "café");
		assertTrue(menuItem("questionpanel_menu_typing_primary").isSelected());
		String q = question();
		// PRIMARY strength ignores both accents and case, so cafe counts as right for café.
		enter("cafe");
		// The receiver q is evaluated before the assignment, so this compares the old question
		// with the new one and keeps the new one in q.
		assertFalse(q.equals(q = question()));

		// TERTIARY strength counts both accents and case, so neither cafe nor Café matches and the
		// question stays.
		menuItem("questionpanel_menu_typing_tertiary").doClick();
		enter("cafe");
		enter("Café");
		assertEquals(q, question());
		// SECONDARY strength counts accents but not case, so cafe is still wrong while Café is
		// accepted.
		menuItem("questionpanel_menu_typing_secondary").doClick();
		assertFalse(menuItem("questionpanel_menu_typing_tertiary").isSelected());
		enter("cafe");
		assertEquals(q, question());
		enter("Café");
		assertFalse(q.equals(question()));
	}

	/**
	 * Clicks every item whose text matches the name and does nothing when none matches.
	 */
	private void chooseConverter(String name) {
		for (AbstractButton b : find(panel.getMenu(), JMenuItem.class)) {
			if (name.equals(b.getText())) {
				b.doClick();
			}
		}
	}

	/** The converter takes the typed answer as a whole when it is entered. */
	@Test(timeout = 20000)
	public void convertersTakeTheTypedAnswerAsAWhole() throws Exception {
		// Without a converter, the typed latin text stays in the field as typed and does not match
		// the answer written with the escaped characters.
		start("ryba", "\u30B5\u30AB\u30CA", "rybka", "\u30B5\u30AB\u30CA");
		String q = question();
		enter("sakana");
		assertEquals("sakana", field.getText());
		assertEquals(q, question());
		chooseConverter("Katakana");
		enter("sakana");
		assertFalse(q.equals(question()));
		// start builds a new panel and field, so the converter has to be chosen again for the new
		// run.
		start("chobotnice", "\u30BF\u30B3", "sepie", "\u30BF\u30B3"); // "ta" becomes one letter
		chooseConverter("Katakana");
		q = question();
		enter("tako");
		assertFalse(q.equals(question()));

		start("zda", "ĉu", "jestli", "ĉu");
		chooseConverter("Esperanto");
		q = question();
		// The Esperanto converter accepts the x-spelling cxu for the answer ĉu.
		enter("cxu");
		assertFalse(q.equals(question()));
	}
}
