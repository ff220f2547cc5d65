/*
 * Keeps a String property as is, returning the stored text unchanged when it is parsed.
 */
package cz.alvilin.teacher.core.utils.props;

public class StringSerializer extends AbstractPropSerializer<String> {

    public StringSerializer(String propertyName) {
        super(propertyName);
    }

    @Override
    public String parseStringValue(String newStringVal) {
        return newStringVal; // no parsing
    }

}
