package cz.alvilin.teacher.swing.utils;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Puts text on the system clipboard.
 */
public class TextTransfer {

	private TextTransfer() {
	}

	/**
	 * Replaces the contents of the system clipboard with the text.
	 */
	public static void set(String text) {
		StringSelection selection = new StringSelection(text);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}
}
