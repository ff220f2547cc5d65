package cz.alvilin.teacher.swing;

import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Chooses a font family, style (bold, italic) and size. Every change is reported to the listener
 * given to the constructor.
 */
public class FontPanel extends JPanel {

	private final JComboBox<String> familyBox;
	private final JCheckBox boldBox;
	private final JCheckBox italicBox;
	private final JSpinner sizeSpinner;
	private final ActionListener listener;

	/**
	 * @param start the font selected at first
	 * @param listener hears every change of the selection; may be null
	 */
	public FontPanel(Font start, ActionListener listener) {
		this.listener = listener;
		String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		familyBox = new JComboBox<String>(families);
		familyBox.setSelectedItem(start.getFamily());
		boldBox = new JCheckBox(Settings.i18nText("fontpanel_bold"), start.isBold());
		italicBox = new JCheckBox(Settings.i18nText("fontpanel_italic"), start.isItalic());
		sizeSpinner = new JSpinner(new SpinnerNumberModel(start.getSize(), 1, 200, 1));

		// The family on one row, style and size on the next.
		setLayout(new GridLayout(0, 1));
		JPanel familyRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		familyRow.add(new JLabel(Settings.i18nText("fontpanel_family")));
		familyRow.add(familyBox);
		add(familyRow);
		JPanel styleRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		styleRow.add(boldBox);
		styleRow.add(italicBox);
		styleRow.add(new JLabel(Settings.i18nText("fontpanel_size")));
		styleRow.add(sizeSpinner);
		add(styleRow);

		ActionListener changed = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireChange();
			}
		};
		familyBox.addActionListener(changed);
		boldBox.addActionListener(changed);
		italicBox.addActionListener(changed);
		sizeSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fireChange();
			}
		});
	}

	private void fireChange() {
		if (listener != null) {
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "fontChanged"));
		}
	}

	/**
	 * The font of the selected family, style and size.
	 */
	public Font getSelectedFont() {
		int style = Font.PLAIN;
		if (boldBox.isSelected()) {
			style |= Font.BOLD;
		}
		if (italicBox.isSelected()) {
			style |= Font.ITALIC;
		}
		return new Font((String) familyBox.getSelectedItem(), style, (Integer) sizeSpinner.getValue());
	}
}
