/*
 * Reads a Boolean from true, 1, yes or y and from false, 0, no or n in any letter case. Writing
 * uses the inherited toString, so values are stored as true or false.
 */
package cz.alvilin.teacher.core.utils.props;

public class BooleanPropSerializer extends AbstractPropSerializer<Boolean>
{

	public BooleanPropSerializer(String propertyName)
	{
		super(propertyName);
	}

	@Override
	public Boolean parseStringValue(String newStringVal)
	{
		if (newStringVal == null)
			return null;
		String bLower = newStringVal.toLowerCase();
		if (bLower.equals("true"))
			return true;
		if (bLower.equals("1"))
			return true;
		if (bLower.equals("yes"))
			return true;
		if (bLower.equals("y"))
			return true;
		
		if (bLower.equals("false"))
			return false;
		if (bLower.equals("0"))
			return false;
		if (bLower.equals("no"))
			return false;
		if (bLower.equals("n"))
			return false;
		// Any other text gives null, the same as a missing key.
		return null;
	}

}
