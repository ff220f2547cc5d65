package cz.alvilin.teacher.core;

import cz.alvilin.teacher.core.utils.CoreSettings;
import cz.alvilin.teacher.core.utils.props.Props;
import cz.alvilin.teacher.swing.utils.Settings;

import java.io.File;

/**
 * Core / initial class for the application.
 *
 */
public class Teacher {
	/** default name of the application properties (core settings) file */
	public static final String DEFAULT_APPLICATION_PROPERTIES_NAME = "application.properties";
	
	
	/**
	 * Create the application taking the default properties file (in the Settings.getBaseDir() directory) as application properties file.
	 * @return the very application 
	 */
	public static Teacher create() {
		// The properties file is looked up in the Settings base directory.
		File defProps = new File(Settings.INSTANCE.getBaseDir(),  DEFAULT_APPLICATION_PROPERTIES_NAME);
		return createWithRootProperties(defProps);
	}
	
	/**
	 * Create the application taking the properties file as application properties file.
	 * @return the very application 
	 */
	public static Teacher createWithRootProperties(String rootPropertiesFile) {
		// The overloads chain String, then File, then Props, then the constructor, and each one
		// rejects null.
		if (rootPropertiesFile == null) throw new IllegalArgumentException("Param rootPropertiesFile can't be null");
		File f = new File(rootPropertiesFile);
		return createWithRootProperties(f);
	}
	
	/**
	 * Create the application taking the properties file as application properties file.
	 * @return the very application 
	 */
	public static Teacher createWithRootProperties(File rootPropertiesFile) {
		if (rootPropertiesFile == null) throw new IllegalArgumentException("Param rootPropertiesFile can't be null");
		Props appProps = new Props(rootPropertiesFile);
		return createWithRootProperties(appProps);
	}
	
	/**
	 * Create the application taking the properties as application properties.
	 * @return the very application 
	 */
	public static Teacher createWithRootProperties(Props rootProperties) {
		if (rootProperties == null) throw new IllegalArgumentException("Param rootProperties can't be null");
		return new Teacher(rootProperties);
	}
	
	private final CoreSettings coreSettings = new CoreSettings();
	/**
	 * Always replaced in the constructor, which rejects null.
	 */
	private Props coreSettingsProps = new Props();
	
	/**
	 * For initialization.
	 * @param coreSettingsProps config for this application, must have its path set
	 */
	private Teacher(Props coreSettingsProps) {
		if (coreSettingsProps == null) throw new IllegalArgumentException("Param coreSettingsProps can't be null");
		
		File propsPath = coreSettingsProps.getPath();
		if (propsPath == null) throw new IllegalArgumentException("The props must have the Path property set.");
		// The application root is the directory containing the properties file. Calling
		// getAbsoluteFile first gives a relative name like "application.properties" a parent
		// instead of null.
		File appRootPath = propsPath.getAbsoluteFile().getParentFile();
		// These checks run only with assertions enabled; otherwise nothing verifies the directory.
		assert appRootPath != null;
		assert appRootPath.isDirectory();
		assert appRootPath.exists();
		
		this.coreSettingsProps = coreSettingsProps;
		this.coreSettings.setProps(coreSettingsProps);
	}
	
	public CoreSettings getCoreSettings(){
		return coreSettings;
	}
	
	// properties
	public Props getCoreSettingsProps() {
		return coreSettingsProps;
	}
	// end properties
}
