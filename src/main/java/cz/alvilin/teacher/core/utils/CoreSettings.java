/*
 * Core settings kept in the shared Props store: the last used profile name, that profile's
 * directory under the stats directory when it exists, and an auto-login flag that defaults to
 * true.
 */
package cz.alvilin.teacher.core.utils;

import cz.alvilin.teacher.core.utils.props.AbstractPropSerializer;
import cz.alvilin.teacher.core.utils.props.BooleanPropSerializer;
import cz.alvilin.teacher.swing.utils.Settings;

import java.io.File;

public class CoreSettings extends AbstractSettings
{


	public CoreSettings()
	{
	}

	public String getLastProfile()
	{
		String p = getProps().getPropertyValue("core.profiles.last");
		// An empty stored name counts as no profile.
		if (p == null || p.length() < 1){
			return null;
		}
		return p;
	}

	public void setLastProfile(String profile)
	{
		getProps().setPropertyValue("core.profiles.last", profile);
	}

	public File getLastProfilePath() {
		String lastProfile = getLastProfile();
		if(null == lastProfile){
			return null;
		}
		// A missing path, or a plain file in place of the directory, gives null.
		File ret = new File(Settings.INSTANCE.getStatsDir(), lastProfile);
		if(!ret.exists()){
			return null;
		}
		if(!ret.isDirectory()){
			return null;
		}
		return ret;
	}

	private final AbstractPropSerializer<Boolean> autoLogin = new BooleanPropSerializer("core.profiles.autologin");

	public boolean isAutoLogin(){
		// An absent or unrecognised value is stored and returned as true.
		return getVal(this.autoLogin, true);
	}
	public void setautoLogin(boolean autoLoginNew){
		setVal(this.autoLogin, autoLoginNew);
	}
}
