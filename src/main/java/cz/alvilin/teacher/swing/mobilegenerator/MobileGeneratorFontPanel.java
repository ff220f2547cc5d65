/*
 * Lets the user pick a font and assemble the set of characters to embed for mobile output, then
 * preview or save that choice. The constructor builds the widgets in init and only then restores
 * stored state, because loadFromSettings writes into the fields init creates. Toggling a charset
 * button, typing in the extra field, previewing, confirming or loading all call updateFields,
 * which joins the sources and strips repeated characters into the read-only result field. Preview
 * passes that string and the chosen font to FontFileGenerator; OK stores the inputs in the shared
 * MobileGeneratorSettings and asks the main window to generate.
 */
package cz.alvilin.teacher.swing.mobilegenerator;

import cz.alvilin.teacher.swing.FontPanel;
import cz.alvilin.teacher.swing.main.TeacherPanel;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class MobileGeneratorFontPanel extends TeacherPanel {

	/**
	 * Fixed character groups, each a button pairing a key with a character string. The array is
	 * static, so the buttons and their selected state are shared by every instance of the panel.
	 * Array order matters: updateFields appends selected groups in this order, and saved Boolean
	 * flags are matched to buttons by index.
	 */
	static final CharsetButton[] CHARSET_BUTTONS = {
			new CharsetButton("alpha", "aAbBcCdDeEfFgGhHiIjJkKlLmMnNoOpPqQrRsStTuUvVwWxXyYzZ"),
			new CharsetButton("accents",
					"\u00e0\u00e2\u00e6\u00e7\u00e9\u00e8\u00ea\u00eb\u00ee\u00ef\u00f4\u0153\u00f1\u00fb\u00f9"
							+ "\u00fc\u00ff\u00c0\u00c2\u00c6\u00c7\u00c9\u00c8\u00ca\u00cb\u00ce\u00cf\u00d4\u0152"
							+ "\u00d1\u00db\u00d9\u00dc\u0178\u0109\u011d\u0125\u0135\u015d\u016d\u0108\u011c\u0124"
							+ "\u0134\u015c\u016c\u00e4\u00c4" + "\u00f6\u00d6\u00fc\u00dc\u00df\u00e9\u00ec\u00f2\u00cc\u00d2"),
			new CharsetButton("numeric", "1234567890"), new CharsetButton("characters", "# ,.:;\\/\"\'@?!%-(){}[]_<>+=*\u00a8"),
			new CharsetButton("greek",
					"\u03c2\u03b5\u03c1\u03c4\u03c5\u03b8\u03b9\u03bf\u03c0\u03b1\u03c3\u03b4\u03c6\u03b3\u03b7"
							+ "\u03be\u03ba\u03bb\u03b6\u03c7\u03c8\u03c9\u03b2\u03bd\u03bc\u03a3\u0395\u03a1\u03a4"
							+ "\u03a5\u0398\u0399\u039f\u03a0\u0391\u03a3\u0394\u03a6\u0393\u0397\u039e\u039a\u039b"
							+ "\u0396\u03a7\u03a8\u03a9\u0392\u039d\u039c"),
			new CharsetButton("greekaccented",
					"\u1fb3\u1fc3\u1ff3\u1fbc\u1fcc\u1ffc\u03b1\u03b5\u03b7\u03b9\u03c5\u03bf\u03c9\u1fb3"
							+ "\u1fc3\u1ff3\u0391\u0395\u0397\u0399\u03a5\u039f\u03a9\u1fbc\u1fcc\u1ffc\u1f00\u1f10"
							+ "\u1f20\u1f30\u1f50\u1f40\u1f60\u1f80\u1f90\u1fa0\u1f08\u1f18\u1f28\u1f38\u1f48\u1f68"
							+ "\u1f88\u1f98\u1fa8\u1f01\u1f11\u1f21\u1f31\u1f51\u1f41\u1f61\u1f81\u1f91\u1fa1\u1f09"
							+ "\u1f19\u1f29\u1f39\u1f59\u1f49\u1f69\u1f89\u1f99\u1fa9\u1f70\u1f72\u1f74\u1f76\u1f7a"
							+ "\u1f78\u1f7c\u1fb2\u1fc2\u1ff2\u1fba\u1fc8\u1fca\u1fda\u1fea\u1ff8\u1ffa\u1f02\u1f12"
							+ "\u1f22\u1f32\u1f52\u1f42\u1f62\u1f82\u1f92\u1fa2\u1f0a\u1f1a\u1f2a\u1f3a\u1f4a\u1f6a"
							+ "\u1f8a\u1f9a\u1faa\u1f03\u1f13\u1f23\u1f33\u1f53\u1f43\u1f63\u1f83\u1f93\u1fa3\u1f0b"
							+ "\u1f1b\u1f2b\u1f3b\u1f5b\u1f4b\u1f6b\u1f8b\u1f9b\u1fab\u1f71\u1f73\u1f75\u1f77\u1f7b"
							+ "\u1f79\u1f7d\u1fb4\u1fc4\u1ff4\u1fbb\u1fc9\u1fcb\u1fdb\u1feb\u1ff9\u1ffb\u1f04\u1f14"
							+ "\u1f24\u1f34\u1f54\u1f44\u1f64\u1f84\u1f94\u1fa4\u1f0c\u1f1c\u1f2c\u1f3c\u1f4c\u1f6c"
							+ "\u1f8c\u1f9c\u1fac\u1f05\u1f15\u1f25\u1f35\u1f55\u1f45\u1f65\u1f85\u1f95\u1fa5\u1f0d"
							+ "\u1f1d\u1f2d\u1f3d\u1f5d\u1f4d\u1f6d\u1f8d\u1f9d\u1fad\u1fb6\u1fc6\u1fd6\u1fe6\u1ff6"
							+ "\u1fb7\u1fc7\u1ff7\u1f06\u1f26\u1f36\u1f56\u1f66\u1f86\u1f96\u1fa6\u1f0e\u1f2e\u1f3e"
							+ "\u1f6e\u1f8e\u1f9e\u1fae\u1f07\u1f27\u1f37\u1f57\u1f67\u1f87\u1f97\u1fa7\u1f0f\u1f2f"
							+ "\u1f3f\u1f5f\u1f6f\u1f8f\u1f9f\u1faf"),
			new CharsetButton("russiancyrilic",
					"\u0410\u0430\u0411\u0431\u0412\u0432\u0413\u0433\u0414\u0434\u0415\u0435\u0401\u0451"
							+ "\u0416\u0436\u0417\u0437\u0418\u0438\u0419\u0439\u041a\u043a\u041b\u043b\u041c\u043c"
							+ "\u041d\u043d\u041e\u043e\u041f\u043f\u0420\u0440\u0421\u0441\u0422\u0442\u0423\u0443"
							+ "\u0424\u0444\u0425\u0445\u0426\u0446\u0427\u0447\u0428\u0448\u0429\u0449\u042a\u044a"
							+ "\u042b\u044b\u042c\u044c\u042d\u044d\u042e\u044e\u042f\u044f") };

	/**
	 * The panel where the buttons with charsets are drawn
	 */
	private JPanel charactersPanel;

	/**
	 * Shared listener attached to each charset button so that toggling one recomputes the result
	 * field.
	 */
	private final ActionListener updateListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			updateFields();

		}
	};
	private JTextField additional;
	private JTextField resultTextField;
	private JCheckBox allEmbeded;
	private FontPanel fontPanel;
	/**
	 * Characters supplied from outside through setAllCharsFromEmbededTests; it starts empty, so
	 * ticking the all-embedded box adds nothing until it is set.
	 */
	private String allChars = "";

	public MobileGeneratorFontPanel() {
		init(Settings.INSTANCE.getMobileGeneratorSettings().getMobileFont());
		// Must follow init, which creates the checkbox and text fields this method fills.
		loadFromSettings();
	}

	private void init(Font startFont) {
		fontPanel = new FontPanel(startFont, null);
		// initialize panels
		GridBagConstraints c = new GridBagConstraints();
		// Column 0 with REMAINDER width puts each component added with c on its own row, stacking
		// the font chooser, the characters fieldset and the button row vertically.
		c.gridx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;

		this.setLayout(new GridBagLayout());
		this.add(fontPanel, c);

		// First fieldset here
		this.charactersPanel = new JPanel();
		this.charactersPanel.setBorder(new TitledBorder(Settings.i18nText("mobilegenerator_fontsettings_characters")));
		// Zero rows and one column: the grid grows by one row per added component.
		this.charactersPanel.setLayout(new GridLayout(0, 1));
		addPredefinedCharsets();
		allEmbeded = new JCheckBox(Settings.i18nText("mobilegenerator_fontsettings_characters_allembeded"));
		charactersPanel.add(allEmbeded);
		charactersPanel.add(new JLabel(Settings.i18nText("mobilegenerator_fontsettings_characters_extra")));
		additional = new JTextField();
		// Both handlers recompute the result, so it follows the field's text as the user types.
		additional.addKeyListener(new KeyAdapter() {

			@Override
			public void keyTyped(KeyEvent e) {
				updateFields();
			}

			@Override
			public void keyReleased(KeyEvent e) {
				updateFields();
			}

		});
		charactersPanel.add(additional);
		charactersPanel.add(new JLabel(Settings.i18nText("mobilegenerator_fontsettings_characters_result")));
		resultTextField = new JTextField();
		// Its content is always derived by updateFields and overwritten on each recompute, so
		// direct edits would be lost.
		resultTextField.setEditable(false);
		charactersPanel.add(resultTextField);

		this.add(charactersPanel, c);

		JButton previewButton = new JButton(Settings.i18nText("mobilegenerator_fontsettings_characters_preview"));
		previewButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				previewButtonPressed();

			}
		});
		JButton okButton = new JButton(Settings.i18nText("mobilegenerator_fontsettings_characters_ok"));
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				okButtonPressed();

			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(previewButton);
		buttonPanel.add(okButton);
		add(buttonPanel, c);
	}

	private void addPredefinedCharsets() {
		for (int i = 0; i < CHARSET_BUTTONS.length; i++) {
			// The buttons come from the static array, so here they are only wired and placed, not
			// created.
			CHARSET_BUTTONS[i].addActionListener(updateListener);
			charactersPanel.add(CHARSET_BUTTONS[i]);
		}
	}

	/**
	 * Remove exact duplicates from string (not normalized, if two different
	 * unicode chars represent one character, they won't be removed). If there
	 * are e.g. two 'a' characters, only one of them will remain (It does not
	 * matter which one, 'a' is always identical with 'a').
	 */
	public static String removeDuplicates(String source) {
		// The first pass records every character that occurs more than once.
		HashSet<Character> found = new HashSet<Character>();
		HashSet<Character> dupes = new HashSet<Character>();
		char[] sourceArray = source.toCharArray();
		for (int i = 0; i < sourceArray.length; i++) {
			char c = sourceArray[i];
			if (!found.add(c)) {
				dupes.add(c);
			}
		}
		// The second pass keeps the first occurrence of each repeated character and drops later
		// ones, preserving order. For "abca" the repeats are {a}: the first a is appended and
		// marked, b and c are appended, and the last a is skipped, giving "abc".
		HashSet<Character> dupes2 = new HashSet<Character>();
		StringBuilder sb = new StringBuilder(sourceArray.length);
		for (int i = 0; i < sourceArray.length; i++) {
			Character c = sourceArray[i];

			if (!dupes2.contains(c)) {
				if (dupes.contains(c) && !dupes2.contains(c)) { // Odstraneni
					// duplikatu
					dupes2.add(c);
				}
				sb.append(c);

			}
		}

		return sb.toString();

	}

	/**
	 * Updates the {@link #resultTextField}.
	 */
	private String updateFields() {

		// Builds the string in a fixed order: extra text first, then each selected charset in
		// array order, then allChars when the box is ticked. Because deduplication keeps first
		// occurrences, typed characters keep their place; for example, extra "0a" with the numeric
		// set selected yields "0a123456789".
		StringBuffer s = new StringBuffer(additional.getText());
		for (int i = 0; i < CHARSET_BUTTONS.length; i++) {
			CharsetButton button = CHARSET_BUTTONS[i];
			if (button.isSelected()) {
				s.append(button.getValue());
			}
		}
		if (allEmbeded.isSelected()) {
			s.append(allChars);
		}
		String result = removeDuplicates(s.toString());
		resultTextField.setText(result);
		// Returned so callers use exactly the string that is shown.
		return result;
	}

	protected void cancelButtonPressed() {
		// Returns to mobile generation without saving this panel's state.
		getMain().generateMobile();
	}

	protected void previewButtonPressed() {

		String chars = updateFields();
		// Uses the freshly recomputed string, so the preview reflects the all-embedded box even
		// though ticking it does not trigger a recompute.
		FontFileGenerator.previewImage(chars, fontPanel.getSelectedFont());

	}

	protected void okButtonPressed() {
		// Refreshes the visible result before saving. The settings keep the inputs (flags, extra
		// text and font), not the result string, and generation starts only after they are stored.
		updateFields();
		saveToSettings();
		getMain().generateMobile();

	}

	private void saveToSettings() {
		MobileGeneratorSettings settings = Settings.INSTANCE.getMobileGeneratorSettings();
		settings.setCharsAddAll(allEmbeded.isSelected());
		settings.setCharsExtra(additional.getText());
		settings.setMobileFont(fontPanel.getSelectedFont());
		// One flag per button, stored by index; loadFromSettings reads them back in the same
		// order.
		Boolean[] values = new Boolean[CHARSET_BUTTONS.length];
		for (int i = 0; i < CHARSET_BUTTONS.length; i++) {
			values[i] = CHARSET_BUTTONS[i].isSelected() ? Boolean.TRUE : Boolean.FALSE;
		}
		settings.setCharsPredefined(values);
	}

	private void loadFromSettings() {
		MobileGeneratorSettings settings = Settings.INSTANCE.getMobileGeneratorSettings();
		allEmbeded.setSelected(settings.getCharsAddAll());
		additional.setText(settings.getCharsExtra());
		Boolean[] values = settings.getCharsPredefined();

		// Stops at the shorter of the two arrays, so a stored array of a different length leaves
		// the remaining buttons unchanged instead of overflowing.
		for (int i = 0; i < CHARSET_BUTTONS.length && i < values.length; i++) {

			CHARSET_BUTTONS[i].setSelected(values[i]);

		}
		// This runs last and recomputes resultTextField from the restored extra text and
		// selections.
		updateFields();
	}

	@Override
	public JMenuBar getMenu() {
		// This panel contributes no menu bar.
		return null;
	}

	public void setAllCharsFromEmbededTests(String allChars) {
		// Does not refresh the result field; the new characters appear at the next recompute, and
		// only if the all-embedded box is ticked.
		this.allChars = allChars;
	}

}
