/*
 * Parses a decimal Integer. Text that is not a valid int, such as '12a' or a number beyond int
 * range, gives null.
 */
package cz.alvilin.teacher.core.utils.props;

public class IntegerPropSerializer extends AbstractPropSerializer<Integer>
{

	public IntegerPropSerializer(String propertyName)
	{
		super(propertyName);
	}

	@Override
	public Integer parseStringValue(String newStringVal)
	{
		if (newStringVal == null)
			return null;
		Integer i = null;
		try {
			i = Integer.parseInt(newStringVal);
		} catch (NumberFormatException e) {
			i = null;
		}
		return i;
	}

}
