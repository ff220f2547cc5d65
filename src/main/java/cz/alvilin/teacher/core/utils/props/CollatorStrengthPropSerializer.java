/*
 * Maps a Collator strength between an Integer and a stored name. Names match without regard to
 * case. Numeric text is accepted when it equals one of the four Collator constants, and anything
 * else falls back to SECONDARY, so only a missing key gives null.
 */
package cz.alvilin.teacher.core.utils.props;

import java.text.Collator;

public class CollatorStrengthPropSerializer extends AbstractPropSerializer<Integer>
{
	private static final String PRIMARY = "PRIMARY";
	private static final String SECONDARY = "SECONDARY";
	private static final String TERTIARY = "TERTIARY";
	private static final String IDENTICAL = "IDENTICAL";

	public CollatorStrengthPropSerializer(String propertyName)
	{
		super(propertyName);
	}

	@Override
	public Integer parseStringValue(String newStringVal)
	{
		if (newStringVal == null)
		{
			return null;
		}
		if (PRIMARY.equalsIgnoreCase(newStringVal))
		{
			return Collator.PRIMARY;
		}

		if (SECONDARY.equalsIgnoreCase(newStringVal))
		{
			return Collator.SECONDARY;
		}

		if (TERTIARY.equalsIgnoreCase(newStringVal))
		{
			return Collator.TERTIARY;
		}

		if (IDENTICAL.equalsIgnoreCase(newStringVal))
		{
			return Collator.IDENTICAL;
		}

		// After the names, numeric text is tried: for example, '0' gives Collator.PRIMARY and '2'
		// gives TERTIARY.
		try
		{
			int strength = Integer.parseInt(newStringVal);
			if (strength == Collator.PRIMARY ||
				strength == Collator.SECONDARY ||
				strength == Collator.TERTIARY ||
				strength == Collator.IDENTICAL)
			{
				return strength;
			}

			// An integer outside the four strengths, such as 7, falls back to SECONDARY.
			return Collator.SECONDARY;

		}
		catch (NumberFormatException e)
		{
			// Non-numeric text such as 'weak' also gives SECONDARY.
			return Collator.SECONDARY;
		}
	}

	/**
	 * Writes names, not numbers. Any value other than PRIMARY, TERTIARY or IDENTICAL is written as
	 * SECONDARY; null gives null, which removes the key.
	 */
	@Override
	public String serializeObjectValue(Integer newObjectValue)
	{
		if(newObjectValue == null)
			return null;
		if(newObjectValue.equals(Collator.PRIMARY))
			return PRIMARY;
		if(newObjectValue.equals(Collator.TERTIARY))
			return TERTIARY;
		if(newObjectValue.equals(Collator.IDENTICAL))
			return IDENTICAL;
		return SECONDARY;
	}

}
