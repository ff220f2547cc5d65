package cz.alvilin.teacher.core.utils.props;

public class BooleanPropSerializer extends AbstractPropSerializer<Boolean>
{

	public BooleanPropSerializer(String propertyName)
	{
		super(propertyName);
	}

	/**
	 * Case-insensitive: true, 1, yes, y and false, 0, no, n. Any other text gives null, so callers
	 * fall back to their defaults.
	 */
	@Override
	public Boolean parseStringValue(String newStringVal)
	{
		if (newStringVal == null)
			return null;
		String bUpper = newStringVal.toLowerCase();
		if (bUpper.equals("true"))
			return true;
		if (bUpper.equals("1"))
			return true;
		if (bUpper.equals("yes"))
			return true;
		if (bUpper.equals("y"))
			return true;
		
		if (bUpper.equals("false"))
			return false;
		if (bUpper.equals("0"))
			return false;
		if (bUpper.equals("no"))
			return false;
		if (bUpper.equals("n"))
			return false;
		return null;
	}

}
