/*
 * Callback that receives a changed value of type E.
 */
package cz.alvilin.teacher.core.utils;

public interface SenderListener<E>
{
	public void changed(E value);
}
