/*
 * Stores an array as one delimited property string and hands each element to an item serializer
 * that subclasses supply. Parsing splits the text with the pattern and drops pieces that parse to
 * null. Serializing skips null elements and joins the rest with the join string.
 */
package cz.alvilin.teacher.core.utils.props;

import cz.alvilin.teacher.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class AbstractListPropSerializer<E> extends AbstractPropSerializer<E[]>
{

	public AbstractListPropSerializer(String propertyName)
	{
		super(propertyName);
	}

	/**
	 * Splits on runs of semicolons or commas with any surrounding whitespace, e.g. 'a , b;;c'
	 * gives a, b and c.
	 */
	private static final String DEFAULT_SPLIT_PATTERN = "\\s*[;,]+\\s*";
	private static final String DEFAULT_JOIN_STRING = ";";

	private Pattern splitPattern = Pattern.compile(DEFAULT_SPLIT_PATTERN);
	private String joingString = DEFAULT_JOIN_STRING;

	public Pattern getSplitPattern()
	{
		return splitPattern;
	}

	public void setSplitPattern(Pattern splitPattern)
	{
		if(splitPattern == null)
			throw new IllegalArgumentException("Param splitPattern can't be null");
		this.splitPattern = splitPattern;
	}

	public String getJoingString()
	{
		return joingString;
	}

	public void setJoingString(String joingString)
	{
		if(joingString == null)
			throw new IllegalArgumentException("Param joingString can't be null");
		this.joingString = joingString;
	}

	protected abstract AbstractPropSerializer<E> createItemPropSerializer();

	private AbstractPropSerializer<E> itemSer = null;
	protected AbstractPropSerializer<E> getItemSer()
	{
		// The item serializer is created on first use and then kept, so it sees subclass fields as
		// they stand at that moment.
		if (itemSer == null)
			itemSer = createItemPropSerializer();
		return itemSer;
	}

	@Override
	public E[] parseStringValue(String newStringVal)
	{
		if (newStringVal == null)
			return null;
		AbstractPropSerializer<E> ser = getItemSer();
		String[] split = splitPattern.split(newStringVal);
		List<E> res = new ArrayList<E>(split.length);
		for (String s : split)
		{
			E val = ser.parseStringValue(s);
			// Unparseable pieces vanish silently. A leading delimiter yields an empty first piece,
			// which is dropped only if the item parser returns null for it.
			if (val != null)
				res.add(val);
		}
		// Utils.toArray gives null when nothing survived, and it takes the element type from the
		// first item's class.
		return Utils.toArray(res);
	}

	@Override
	public String serializeObjectValue(E[] newObjectValue)
	{
		// An empty array becomes null, which removes the key rather than storing an empty string.
		if(newObjectValue == null || newObjectValue.length < 1)
			return null;
		AbstractPropSerializer<E> ser = getItemSer();
		StringBuffer sb = null;
		for(E f : newObjectValue){
			if(f != null){
				String fs = ser.serializeObjectValue(f);
				if(sb == null){
					sb = new StringBuffer();
				}else{
					sb.append(joingString);
				}
				sb.append(fs);
			}
		}
		// all items were null
		if(sb == null)
			return null;
		return sb.toString();
	}
}
