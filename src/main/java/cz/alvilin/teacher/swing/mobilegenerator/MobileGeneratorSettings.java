/*
 * Holds the mobile generator's font options as settings, with one serializer per property key and
 * a getter and setter for each. Each getter passes getVal a fallback value: Times New Roman,
 * plain, size 15 for the font; true for adding all characters; seven true entries for the
 * predefined-character flags; and an empty string for extra characters.
 */
package cz.alvilin.teacher.swing.mobilegenerator;

import cz.alvilin.teacher.core.utils.AbstractSettings;
import cz.alvilin.teacher.core.utils.props.BooleanPropListSerializer;
import cz.alvilin.teacher.core.utils.props.BooleanPropSerializer;
import cz.alvilin.teacher.core.utils.props.StringSerializer;
import cz.alvilin.teacher.swing.utils.props.FontSerializer;

import java.awt.Font;

public class MobileGeneratorSettings extends AbstractSettings {

    // J2ME MIDP generátor proměnné
    private final FontSerializer mobileFont = new FontSerializer("mobilegenerator.font");
    private final BooleanPropSerializer mobileFontCharactersAddAll = new BooleanPropSerializer("mobilegenerator.font.addall");
    private final BooleanPropListSerializer mobileFontCharactersPredefined = new BooleanPropListSerializer("mobilegenerator.font.predefined");
    private final StringSerializer mobileFontCharactersExtra = new StringSerializer("mobilegenerator.font.font.extra");

    public Font getMobileFont() {
	return getVal(mobileFont, new Font("Times New Roman", Font.PLAIN, 15));
    }

    public void setMobileFont(Font newMobileFont) {
	setVal(mobileFont, newMobileFont);
    }

    public boolean getCharsAddAll() {
	return getVal(mobileFontCharactersAddAll, true);

    }

    public void setCharsAddAll(boolean newValue) {
	setVal(mobileFontCharactersAddAll, newValue);
    }

    public Boolean[] getCharsPredefined() {
	// The fallback array has seven entries, all true, so code indexing the result should expect
	// that length whenever the fallback is used.
	return getVal(mobileFontCharactersPredefined, new Boolean[]{true, true, true, true, true, true, true});

    }

    public void setCharsPredefined(Boolean[] newVal) {
	setVal(mobileFontCharactersPredefined, newVal);
    }

    public String getCharsExtra() {
	return getVal(mobileFontCharactersExtra, "");
    }

    public void setCharsExtra(String newValue) {
	setVal(mobileFontCharactersExtra, newValue);
    }

}
