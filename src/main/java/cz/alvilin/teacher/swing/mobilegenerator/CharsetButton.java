/*
 * A toggle button labelled with the localized text for PREFIX plus its title; it carries a string
 * of characters that FontFileGenerator adds to the font when the matching setting is on.
 */
package cz.alvilin.teacher.swing.mobilegenerator;

import cz.alvilin.teacher.swing.utils.Settings;

import javax.swing.JToggleButton;

class CharsetButton extends JToggleButton {

    private final String value;
    private static final String PREFIX = "mobilegenerator_fontsettings_characters_default_";

    public CharsetButton(String title, String value) {
        this.setText(Settings.i18nText(PREFIX + title));
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
