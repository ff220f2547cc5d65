/*
 * List of integers stored in one delimited property, with each element handled by an
 * IntegerPropSerializer.
 */
package cz.alvilin.teacher.core.utils.props;

public class IntegerListPropSerializer extends AbstractListPropSerializer<Integer>
{

	public IntegerListPropSerializer(String propertyName)
	{
		super(propertyName);
	}

	@Override
	protected AbstractPropSerializer<Integer> createItemPropSerializer()
	{
		return new IntegerPropSerializer(getPropertyName());
	}

}
