/*
 * Builds a Locale that uses the whole stored text as the language; writing uses Locale's toString.
 */
package cz.alvilin.teacher.core.utils.props;

import java.util.Locale;

public class LocalePropSerializer extends AbstractPropSerializer<Locale>
{

	public LocalePropSerializer(String propertyName)
	{
		super(propertyName);
	}

	@Override
	public Locale parseStringValue(String newStringVal)
	{
		return new Locale(newStringVal);
	}

}
