/*
 * Constants naming the application, its site and the file holding the newest published version,
 * plus the running version.
 */
package cz.alvilin.teacher.core.utils;

public class Version
{
	public static final String APPLICATION_NAME = "Ultraglot";
	public static final String APPLICATION_URL = "http://ultraglot.example/";
	public static final String APPLICATION_CURRENTVERSION = APPLICATION_URL + "files/currentversion";




	/** The current version of Teacher in ${MAJOR_VERSION}.${MINOR_VERSION}.${REVISION_VERSION} format.<br>
	 *
	 */
	public static final int MAJOR_VERSION = 1;
	public static final int MINOR_VERSION = 0;
	public static final int REVISION_VERSION = 341;
	public static final String SUFFIX_VERSION = "";
	/**
	 * Must equal the three numbers above, because VersionChecker compares the fetched line to this
	 * exact text.
	 */
	public static final String VERSION_STRING = "1.0.341";
}
