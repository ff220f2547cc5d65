/*
 * Stores a Rectangle as the integer list x, y, width, height, handing the text form to an
 * IntegerListPropSerializer built on the same property name, and rejects any list that cannot make
 * a valid rectangle.
 */
package cz.alvilin.teacher.swing.utils.props;

import cz.alvilin.teacher.core.utils.props.AbstractPropSerializer;
import cz.alvilin.teacher.core.utils.props.IntegerListPropSerializer;

import java.awt.Rectangle;

public class RectanglePropSerializer extends AbstractPropSerializer<Rectangle> {

    private IntegerListPropSerializer listSer;

    public RectanglePropSerializer(String propertyName) {
        super(propertyName);
        listSer = new IntegerListPropSerializer(propertyName);
    }

    @Override
    public String serializeObjectValue(Rectangle newVal) {
        if (newVal == null) {
            return null;
        }
        // This order must match the indices read back in parseStringValue.
        Integer[] lst = new Integer[] { newVal.x, newVal.y, newVal.width, newVal.height };

        return listSer.serializeObjectValue(lst);
    }

    @Override
    public Rectangle parseStringValue(String newStringVal) {
        Integer[] lst = listSer.parseStringValue(newStringVal);
        if (lst == null) {
            return null;
        }
        // Fewer than four values give null; extra values are accepted but ignored.
        if (lst.length < 4) {
            return null;
        }

        // Every value, extras included, is checked, so a null or negative entry anywhere, even x
        // of -5, makes the whole rectangle null.
        for (int i = 0; i < lst.length; i++) {
            Integer v = lst[i];
            if (v == null || v.intValue() < 0) {
                return null;
            }
        }

        Rectangle ret = new Rectangle();
        ret.setRect(lst[0].intValue(), lst[1].intValue(), lst[2].intValue(), lst[3].intValue());
        return ret;
    }

}
