package cz.alvilin.teacher.core.utils;

import java.io.File;
import java.lang.reflect.Array;
import java.net.URI;
import java.util.Collection;
import java.util.Iterator;

public class Utils
{

	/**
	 * Gives f relative to home, e.g. home directory /a and f /a/b/c.txt give b/c.txt.
	 * URI.relativize returns f unchanged when f is not under home, so the result is then f's
	 * absolute path.
	 */
	public static File makeRelative(File home, File f)
	{
		if (home == null)
		{
			throw new IllegalArgumentException("Param home can't be null");
		}
		if (f == null)
		{
			throw new IllegalArgumentException("Param f can't be null");
		}

		URI homeURI = home.toURI();
		URI fURI = f.toURI();
		String relative = homeURI.relativize(fURI).getPath();
		return new File(relative);
	}

	public static void ensureDirExists(File dir)
	{
		if (dir == null)
		{
			throw new IllegalArgumentException("Param dir can't be null");
		}
		if (dir.exists())
		{
			if (!dir.isDirectory())
			{
				throw new IllegalArgumentException("The path " + dir + " is a file not a directory");
			}
			return;
		}

		if (!dir.mkdirs())
		{
			throw new IllegalArgumentException("Failed when creating path: " + dir);
		}
	}

	/**
	 * The array component type comes from the first item's runtime class. Later items must be
	 * assignable to it, or the store throws ArrayStoreException. A null or empty collection has no
	 * item to give the type, so it gives null.
	 */
	public static <T> T[] toArray(Collection<T> col)
	{
		T[] res = null;
		if (col == null)
		{
			return res;
		}
		int i = 0;
		for (T item : col)
		{
			if (i == 0)
			{
				if (item == null)
				{
					throw new IllegalArgumentException("The first item must be a non-null. Not implemented.");
				}
				@SuppressWarnings("unchecked")
				T[] array = (T[]) Array.newInstance(item.getClass(), col.size());
				res = array;
			}
			res[i] = item;
			i++;
		}
		return res;
	}

	/**
	 * A null or empty collection gives ""; null items appear as "null".
	 */
	public static <T> String join(Collection<T> objs, String delimiter)
	{
		if (objs == null || objs.isEmpty())
			return "";
		Iterator<T> iter = objs.iterator();
		StringBuffer buffer = new StringBuffer(String.valueOf(iter.next()));
		while (iter.hasNext())
		{
			buffer.append(delimiter).append(String.valueOf(iter.next()));
		}
		return buffer.toString();
	}

}
