package cz.alvilin.teacher.swing.test;

import cz.alvilin.teacher.core.Answer;
import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.converters.Converter;
import cz.alvilin.teacher.core.test.LanguageDefinition;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.Color;
import java.text.Collator;
import java.util.Arrays;
import java.util.TreeSet;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The answer field of QuestionPanel. Letters can be marked as accented (shown bold and
 * underlined), and once diff is active the typed letters that are not in the answer are shown
 * struck through in blue.
 */
public class AnswerField extends JTextPane {

	/** Shows on the white field and on the red one of a wrong answer. */
	private static final Color DIFF_COLOR = Color.BLUE;

	/** Indices into the typed text of the letters marked as accented, ascending. */
	private final TreeSet<Integer> accents = new TreeSet<Integer>();
	private boolean diffActive = false;

	/**
	 * Forgets the accent marks and the diff of the previous question.
	 */
	public void questionChanged(Question question) {
		accents.clear();
		diffActive = false;
		resetAttributes(question);
	}

	/**
	 * Called after every key: drops accent marks beyond the text and shows the marks again on the
	 * changed text.
	 */
	public void resetText(Question question) {
		int length = getDocument().getLength();
		while (!accents.isEmpty() && accents.last() >= length) {
			accents.remove(accents.last());
		}
		resetAttributes(question);
	}

	public void setDiffActive(boolean diffActive) {
		this.diffActive = diffActive;
	}

	/**
	 * Shows the accent marks, and the diff when it is active and Settings' show diff is on.
	 */
	public void resetAttributes(Question question) {
		applyAttributes(question, Settings.INSTANCE.getShowDiff());
	}

	/**
	 * Marks the letter before the caret as accented, or unmarks it when it is marked already.
	 * Letters that the answer language does not allow an accent on are not marked.
	 */
	public void markAccent(Question question, boolean showDiff) {
		int pos = getCaretPosition() - 1;
		String text = getText();
		if (pos >= 0 && pos < text.length()) {
			LanguageDefinition ld = question.getLangDef();
			if (ld == null) ld = LanguageDefinition.DEFAULT;
			if (accents.contains(pos)) {
				accents.remove(pos);
			} else if (ld.isAccentLegal(text.charAt(pos))) {
				accents.add(pos);
			}
		}
		applyAttributes(question, showDiff);
	}

	/**
	 * True when the marked letters are exactly the accents of the answer. Answer accents index the
	 * raw answer; the typed text is matched after trimming, so both sides are counted from their
	 * first non-blank letter.
	 */
	public boolean checkAccents(Answer answer) {
		int typedLead = leadingBlanks(getText());
		int rawLead = leadingBlanks(answer.getAnswerRaw());
		TreeSet<Integer> marked = new TreeSet<Integer>();
		for (int pos : accents) {
			marked.add(pos - typedLead + rawLead);
		}
		TreeSet<Integer> expected = new TreeSet<Integer>();
		for (int pos : answer.getAccents()) {
			expected.add(pos);
		}
		return marked.equals(expected);
	}

	/**
	 * Replaces the text by its conversion, keeping the caret at the same place relative to the
	 * end of the text.
	 */
	void convertText(Converter converter) {
		String text = getText();
		String converted = converter.convert(text);
		if (!converted.equals(text)) {
			int fromEnd = text.length() - getCaretPosition();
			setText(converted);
			setCaretPosition(Math.max(0, converted.length() - fromEnd));
			accents.clear();
		}
	}

	private static int leadingBlanks(String s) {
		int i = 0;
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		return i;
	}

	private void applyAttributes(Question question, boolean showDiff) {
		StyledDocument doc = getStyledDocument();
		String text = getText();
		// Plain first: removes the earlier marks, the font comes from the component.
		doc.setCharacterAttributes(0, text.length(), new SimpleAttributeSet(), true);

		if (showDiff && diffActive && question != null) {
			SimpleAttributeSet wrong = new SimpleAttributeSet();
			StyleConstants.setForeground(wrong, DIFF_COLOR);
			StyleConstants.setStrikeThrough(wrong, true);
			boolean[] common = closestCommonLetters(text, question);
			for (int i = 0; i < common.length; i++) {
				if (!common[i]) {
					doc.setCharacterAttributes(i, 1, wrong, false);
				}
			}
		}

		SimpleAttributeSet accent = new SimpleAttributeSet();
		StyleConstants.setBold(accent, true);
		StyleConstants.setUnderline(accent, true);
		for (int pos : accents) {
			doc.setCharacterAttributes(pos, 1, accent, false);
		}
	}

	/**
	 * For each typed letter, whether it belongs to the longest common subsequence with the answer
	 * closest to the typed text. Letters are compared with the typing tolerance of Settings.
	 */
	private static boolean[] closestCommonLetters(String typed, Question question) {
		Collator collator = Settings.INSTANCE.getCollator();
		boolean[] best = new boolean[typed.length()];
		int bestCount = -1;
		for (Answer answer : question.getAnswers()) {
			for (String variant : Arrays.asList(answer.getAnswer(), answer.getAnswerRaw())) {
				boolean[] common = new boolean[typed.length()];
				int count = commonLetters(typed, variant, collator, common);
				if (count > bestCount) {
					bestCount = count;
					best = common;
				}
			}
		}
		return best;
	}

	/**
	 * Longest common subsequence of a and b; marks the letters of a in it and returns its length.
	 */
	private static int commonLetters(String a, String b, Collator collator, boolean[] inCommon) {
		int[][] len = new int[a.length() + 1][b.length() + 1];
		for (int i = a.length() - 1; i >= 0; i--) {
			for (int j = b.length() - 1; j >= 0; j--) {
				if (same(a.charAt(i), b.charAt(j), collator)) {
					len[i][j] = len[i + 1][j + 1] + 1;
				} else {
					len[i][j] = Math.max(len[i + 1][j], len[i][j + 1]);
				}
			}
		}
		int i = 0;
		int j = 0;
		while (i < a.length() && j < b.length()) {
			if (same(a.charAt(i), b.charAt(j), collator)) {
				inCommon[i] = true;
				i++;
				j++;
			} else if (len[i + 1][j] >= len[i][j + 1]) {
				i++;
			} else {
				j++;
			}
		}
		return len[0][0];
	}

	private static boolean same(char a, char b, Collator collator) {
		if (Settings.INSTANCE.getUseCollator()) {
			return collator.equals(String.valueOf(a), String.valueOf(b));
		}
		return Character.toLowerCase(a) == Character.toLowerCase(b);
	}
}
