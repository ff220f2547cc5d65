/*
 * List serializer whose elements are read and written by a BooleanPropSerializer under the same
 * property name.
 */
package cz.alvilin.teacher.core.utils.props;

public class BooleanPropListSerializer extends
		AbstractListPropSerializer<Boolean>
{

	public BooleanPropListSerializer(String propertyName)
	{
		super(propertyName);
	}

	@Override
	protected AbstractPropSerializer<Boolean> createItemPropSerializer()
	{
		return new BooleanPropSerializer(getPropertyName());
	}

}
