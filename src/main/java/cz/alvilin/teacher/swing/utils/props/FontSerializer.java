/*
 * Converts a Font to and from the property string stored under the given name, writing name, style
 * and size and reading it back with Font.decode.
 */
package cz.alvilin.teacher.swing.utils.props;

import cz.alvilin.teacher.core.utils.props.AbstractPropSerializer;

import java.awt.Font;

public class FontSerializer extends AbstractPropSerializer<Font> {

	public FontSerializer(String propertyName) {
		super(propertyName);
	}

	@Override
	public String serializeObjectValue(Font newObjectValue) {
		// Name, style and size, e.g. "Tahoma bolditalic 36", the form that Font.decode reads back.
		String style = (newObjectValue.isBold() ? "bold" : "") + (newObjectValue.isItalic() ? "italic" : "");
		return newObjectValue.getName() + " " + (style.isEmpty() ? "plain" : style) + " " + newObjectValue.getSize();
	}

	@Override
	public Font parseStringValue(String newStringVal) {
		// Font.decode falls back to defaults for parts it cannot read and returns a default font
		// rather than null.
		return Font.decode(newStringVal);
	}

}
