package cz.alvilin.teacher.swing.utils.props;

import cz.alvilin.teacher.core.utils.props.AbstractPropSerializer;

import java.awt.Font;

public class FontSerializer extends AbstractPropSerializer<Font> {

	public FontSerializer(String propertyName) {
		super(propertyName);
	}

	@Override
	public String serializeObjectValue(Font newObjectValue) {
		// Only name and size are written, e.g. "Tahoma 36". The style is dropped, so fonts read
		// back through Font.decode are plain.
		return newObjectValue.getName() + " " + newObjectValue.getSize();
	}

	@Override
	public Font parseStringValue(String newStringVal) {
		return Font.decode(newStringVal);
	}

}
