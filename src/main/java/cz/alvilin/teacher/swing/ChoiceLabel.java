/*
 * A Swing label that shows a bold key name followed by a choice text, using HTML, and carries an
 * integer result for the mouse listener it was given. setChoiceText keeps the current style.
 */
package cz.alvilin.teacher.swing;

import java.awt.Font;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

public class ChoiceLabel extends JLabel {

	private final int result;
	private final String keyname;
	private String choice;
	private boolean highligted = false;
	
	public ChoiceLabel(String keyname, String choice, Font font, MouseListener mouseListener, int result) {
		super("<html><b>" + keyname + ": </b>" + choice);
		this.keyname = keyname;
		this.choice = choice;
		this.result = result;
		setFont(font);
		addMouseListener(mouseListener);
	}

	public int getResult() {
		return result;
	}

	public void setChoiceText(String choice) {
		this.choice = choice;
		updateText();
	}
	
	private void updateText() {
		if (highligted)
			setText("<html><b>" + keyname + ": </b><i>" + choice + "</i>");
		else
			setText("<html><b>" + keyname + ": </b>" + choice);
	}
	
	/**
	 * Highlighting is one-way: it puts the choice in italics, and no method turns it back.
	 */
	public void highlight() {
		if (highligted)
			return;
		
		highligted = true;
		updateText();
	}
}
