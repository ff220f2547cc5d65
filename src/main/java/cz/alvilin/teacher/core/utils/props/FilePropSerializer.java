/*
 * Converts a path property to a File by expanding environment references and placing a relative
 * result under the base path when one is set. Writing stores the path relative to that base.
 */
package cz.alvilin.teacher.core.utils.props;

import cz.alvilin.teacher.core.utils.Utils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilePropSerializer extends AbstractPropSerializer<File>
{
	private File basePath = null;

	public FilePropSerializer(String propertyName, File basePath)
	{
		super(propertyName);
		this.basePath = basePath;
	}

	public FilePropSerializer(String propertyName)
	{
		this(propertyName, (File) null);
	}

	public FilePropSerializer(String propertyName, String basePath)
	{
		this(propertyName, new File(basePath));
	}

	public File getBasePath()
	{
		return basePath;
	}

	/**
	 * A relative stored path is resolved against the new base path at the next read.
	 */
	public void setBasePath(File basePath)
	{
		this.basePath = basePath;
		forgetParsedValue();
	}

	public File parseStringValue(String newStringVal)
	{
		return parse(newStringVal, basePath);
	}

	/**
	 * Matches %NAME% for environment variables and %%NAME% for system properties; group 1 holds
	 * the extra percent sign.
	 */
	private static final Pattern ENV = Pattern.compile("%(%?)([^%]+)%");

	public static String expandEnvironmentVariables(String src)
	{
		final Matcher matcher = ENV.matcher(src);
		String current = src;
		int pos = 0;
		while (matcher.find(pos))
		{
			final String envVarName = matcher.group(2);
			String value;
			final String full = matcher.group(0);
			// Unknown names stay as written, e.g. %NOPE% is left in the result.
			if (matcher.group(1).length() > 0)
			{
				value = System.getProperty(envVarName, full);
			} else
			{
				value = System.getenv(envVarName);
				if (value == null) value = full;
			}
			current = current.replace(full, value);
			// Searching resumes past the inserted value, so a value containing %...% is not
			// expanded again.
			pos = matcher.start() + value.length();
			matcher.reset(current);
		}
		return current;
	}

	public static File parse(String newStringVal, File basePath)
	{
		if (newStringVal == null) return null;
		File subdir;
		newStringVal = expandEnvironmentVariables(newStringVal);
		subdir = new File(newStringVal);
		// Absolute paths ignore the base. For example, 'data/x.txt' with base /home/u becomes
		// /home/u/data/x.txt.
		if (basePath != null && !subdir.isAbsolute())
		{
			subdir = new File(basePath,
					newStringVal);
		}
		return subdir;
	}

	@Override
	public String serializeObjectValue(File newObjectValue)
	{
		return serialize(newObjectValue, basePath);
	}

	public static String serialize(File newObjectValue, File basePath)
	{
		if (newObjectValue == null) return null;
		String aPath = null;
		if (basePath != null && newObjectValue != null)
		{
			// A file outside the base is not relativized and comes back as its full path.
			aPath = Utils.makeRelative(basePath, newObjectValue).getPath();
		} else
		{
			aPath = newObjectValue.getPath();
		}

		return aPath;
	}

}
