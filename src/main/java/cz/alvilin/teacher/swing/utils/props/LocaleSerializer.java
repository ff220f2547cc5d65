/*
 * Reads a Locale from one to three underscore-separated parts, language, country and variant, so
 * "cs_CZ" gives language cs and country CZ.
 */
package cz.alvilin.teacher.swing.utils.props;

import cz.alvilin.teacher.core.utils.props.AbstractPropSerializer;

import java.util.Locale;

public class LocaleSerializer extends AbstractPropSerializer<Locale>{

    public LocaleSerializer(String propertyName) {
        super(propertyName);
    }

    
    @Override
    public Locale parseStringValue(String newStringVal) {
        if(newStringVal == null)
            return null;
        
        String[] arr = newStringVal.split("_");
        if(arr.length == 1)
            return new Locale(arr[0]);
        if(arr.length == 2)
            return new Locale(arr[0],arr[1]);
        if(arr.length == 3)
            return new Locale(arr[0],arr[1],arr[2]);
        // Four or more parts give null; an empty string splits into one empty part and gives a
        // Locale with an empty language.
        return null;
    }

}
