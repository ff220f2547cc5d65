/*
 * Fetches the first line of the published current-version file and compares it with the running
 * version. The result is either that line or one of the marker strings below. The URL is built
 * once when the class loads, and a malformed address makes every check return URL_FAILED.
 */
package cz.alvilin.teacher.core.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Pattern;

public class VersionChecker
{

	private static final URL currentVersionURL;
	static
	{
		URL url = null;
		try
		{
			url = new URL(Version.APPLICATION_CURRENTVERSION);
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
			url = null;
		}
		currentVersionURL = url;
	}
	/**
	 * Accepts three dot-separated numbers with any suffix, e.g. 1.0.342-beta.
	 */
	private static final Pattern versionChecker = Pattern.compile("^\\d+\\.\\d+\\.\\d+.*$");
	private static boolean checkFormat(String input)
	{
		return versionChecker.matcher(input).matches();
	}
	

	/**
	 * Markers begin with '#', which no line passing checkFormat can, so callers can tell them from
	 * a version.
	 */
	public static final String URL_FAILED = "#failed";
	public static final String CONNECTION_FAILED = "#connfail";
	public static final String VERSION_BROKEN_FAILED = "#broken";
	public static final String CURRENT = "#current";

	public static String getInternetVersion()
	{
		if (currentVersionURL == null)
			return URL_FAILED;
		try
		{
			URLConnection openConnection = currentVersionURL.openConnection();
			InputStreamReader reader = new InputStreamReader(openConnection.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(reader);
			String line;
			try
			{
				line = bufferedReader.readLine();
			} finally
			{
				bufferedReader.close();
			}
			// An exact match gives CURRENT, while an empty response (null line) or malformed text
			// gives VERSION_BROKEN_FAILED.
			if (Version.VERSION_STRING.equals(line))
				return CURRENT;
			if (line != null && checkFormat(line))
				return line;
			return VERSION_BROKEN_FAILED;
		} catch (IOException e)
		{
			e.printStackTrace();
			return CONNECTION_FAILED;
		}
	}

}
