/*
 * Base for settings classes that keep all values in one Props store and read and write typed
 * values through property serializers bound to it.
 */
package cz.alvilin.teacher.core.utils;

import cz.alvilin.teacher.core.utils.props.AbstractPropSerializer;
import cz.alvilin.teacher.core.utils.props.Props;

public class AbstractSettings
{

	protected <E> E getVal(AbstractPropSerializer<E> ser, E def)
	{
		E v = ser.getPropertyValue(props);
		// A missing or unparseable value is written back as the default, so the store holds it
		// from then on.
		if(v == null){
			setVal(ser, def);
			return def;
		}
		return v;
	}
	protected <E> void setVal(AbstractPropSerializer<E> ser, E newVal)
	{
		ser.setPropertyValue(props, newVal);
	}


	private Props props = new Props();

	public Props getProps()
	{
		return props;
	}

	public void setProps(Props props)
	{
		if (props == null)
			this.props = new Props();
		else
			this.props = props;
	}

}
