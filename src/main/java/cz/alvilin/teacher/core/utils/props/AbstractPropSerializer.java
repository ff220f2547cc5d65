/*
 * Base for converting one named property between its stored string and a typed value, caching the
 * last parsed object against the text it came from. Reads reparse only when the stored text has
 * changed. Writes set the cached object, serialize it into the Props and read it back, so the
 * cache matches what the store now returns.
 */
package cz.alvilin.teacher.core.utils.props;

public abstract class AbstractPropSerializer<E> {

	private String propertyName;


    public AbstractPropSerializer(String propertyName)
	{
        if (propertyName == null) {
            throw new IllegalArgumentException("Param propertyName can't be null");
        }
        this.propertyName = propertyName;
    }
    
    public final E getPropertyValue(Props source) {
        if (source == null) {
            throw new IllegalArgumentException("Param source can't be null");
        }
        String newStringVal = source.getPropertyValue(propertyName);
        if (newStringVal == null) {
            // When the key is gone, the hook gets the old object before the cache is cleared.
            freeObjectValue(objectValue);
            objectValue = null;
            stringValue = null;
            return null;
        }
        // If the text is the same as last time, the cached object is returned without parsing
        // again.
        if (newStringVal.equals(stringValue)) {
            return objectValue;
        }
        objectValue = parseStringValue(newStringVal);
        stringValue = newStringVal;
        return objectValue;
    }

    protected void freeObjectValue(E value) {
    }

    /**
     * Makes the next read parse the stored text again, for a parse that depends on more than it.
     */
    protected void forgetParsedValue() {
        stringValue = null;
    }
    public abstract E parseStringValue(String newStringVal);


    public final void serializeObjectValueToProps(Props target) {
        if (target == null) {
            throw new IllegalArgumentException("Param target can't be null");
        }
        String newStringVal = serializeObjectValue(objectValue);
        target.setPropertyValue(propertyName, newStringVal);
        // Reading back makes the cache match the store. For example, writing null while a parent
        // holds 'true' leaves Boolean.TRUE cached, because the lookup falls through to the parent.
        objectValue = getPropertyValue(target);
    }

    public final void setPropertyValue(Props target, E value) {
        if (target == null) {
            throw new IllegalArgumentException("Param target can't be null");
        }
        this.objectValue = value;
        serializeObjectValueToProps(target);
    }

    /**
     * By default the text is toString. Null gives null, so Props removes the key.
     */
    public String serializeObjectValue(E newObjectValue) {
        if (newObjectValue == null) {
            return null;
        }
        return newObjectValue.toString();
    }

    protected E getObjectValue() {
        return objectValue;
    }
    
    public String getPropertyName() {
        return propertyName;
    }
    
    private E objectValue;
    private String stringValue;
}
