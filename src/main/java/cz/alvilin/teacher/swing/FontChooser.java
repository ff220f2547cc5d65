/*
 * A modal dialog for picking a font and a text color, with a live preview. FontPanel receives this
 * dialog, and actionPerformed refreshes the preview from the panel's selected font. A change
 * listener on the color chooser refreshes the preview color. OK copies the preview's font and
 * color into fields that getNewFont and getNewColor return; Cancel or closing the window sets them
 * to null. Because the dialog is modal, setVisible(true) blocks, and callers read the getters once
 * it hides.
 */
package cz.alvilin.teacher.swing;

import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FontChooser extends JDialog implements ActionListener {

	private JColorChooser colorChooser;
	private JLabel previewLabel;
	private Font newFont;
	private Color newColor;
	private FontPanel fontPanel;

	public FontChooser(Frame parent) {
		// Uses an empty sample text and a null start font, which init replaces with the dialog's
		// own font.
		this(parent, "", null);
	}

	
	public FontChooser(Window parent, String sampleText, Font startFont) {
		// DOCUMENT_MODAL blocks input to the other windows of the same document until the dialog
		// is hidden.
		super(parent, Settings.i18nText("fontdialog_title"), Dialog.ModalityType.DOCUMENT_MODAL);

		init(sampleText, startFont);
	}
	
	private void init(String sampleText, Font startFont) {
		setSize(450, 450);
		if (startFont == null)
			startFont = this.getFont();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing from the window frame counts as a cancel, so both getters then return
				// null.
				closeAndCancel();
			}
		});

		Container contentPane = getContentPane();

		fontPanel = new FontPanel(startFont, this);
		contentPane.add(fontPanel, BorderLayout.NORTH);

		colorChooser = new JColorChooser(Color.black);
		colorChooser.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updatePreviewColor();
			}});
		contentPane.add(colorChooser, BorderLayout.CENTER);

		JPanel previewPanel = new JPanel(new BorderLayout());
		previewLabel = new JLabel(Settings.i18nText("fontdialog_sampletext") + sampleText);
		// The preview starts black, the same as the chooser's first color.
		previewLabel.setForeground(colorChooser.getColor());
		previewPanel.add(previewLabel, BorderLayout.CENTER);
		JButton okButton = new JButton(Settings.i18nText("fontdialog_ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				closeAndSave();
			}
		});
		JButton cancelButton = new JButton(Settings.i18nText("fontdialog_cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				closeAndCancel();
			}
		});
		JPanel controlPanel = new JPanel();
		controlPanel.add(okButton);
		controlPanel.add(cancelButton);
		previewPanel.add(controlPanel, BorderLayout.SOUTH);
		previewPanel.setMinimumSize(new Dimension(100,100));
		previewPanel.setPreferredSize(new Dimension(100, 100));
		contentPane.add(previewPanel, BorderLayout.SOUTH);

		// Called with null so the preview takes the panel's starting font; actionPerformed never
		// reads its event.
		this.actionPerformed(null);
	}


	public void actionPerformed(ActionEvent ae) {
		updatePreviewFont();
	}

	protected void updatePreviewFont() {
		previewLabel.setFont(fontPanel.getSelectedFont());
	}

	protected void updatePreviewColor() {
		previewLabel.setForeground(colorChooser.getColor());
		previewLabel.repaint();
	}

	public Font getNewFont() {
		return newFont;
	}

	public Color getNewColor() {
		return newColor;
	}

	public void closeAndSave() {
		// Both values come from the preview label, so they are exactly what the user last saw.
		newFont = previewLabel.getFont();
		newColor = previewLabel.getForeground();
		setVisible(false);
	}

	public void closeAndCancel() {
		// Null marks a cancel. Both getters also return null before the dialog has been closed at
		// all.
		newFont = null;
		newColor = null;
		setVisible(false);
	}
}
