package cz.alvilin.teacher.core;

import cz.alvilin.teacher.core.utils.Utils;
import cz.alvilin.teacher.swing.utils.Settings;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * Statistics profiles. Each profile is a folder in the stats folder, holding the statistics of
 * the tests under their pathnames.
 */
public class ProfileManager {

    private ProfileManager() {
    }

    /**
     * The test's path relative to the dictionary folder, e.g. "animals/dogs.xml"; it is the key of
     * the test's statistics.
     */
    public static String getTestPathname(File test) {
        return Utils.makeRelative(Settings.INSTANCE.getDictDir(), test).getPath();
    }

    public static int getProfileCount() {
        return listProfiles().length;
    }

    /**
     * The names of the folders in the stats folder, sorted; none when the stats folder is missing.
     */
    public static String[] listProfiles() {
        File[] dirs = Settings.INSTANCE.getStatsDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() && !file.isHidden() && !file.getName().startsWith(".");
            }
        });
        if (dirs == null) {
            return new String[0];
        }
        String[] names = new String[dirs.length];
        for (int i = 0; i < dirs.length; i++) {
            names[i] = dirs[i].getName();
        }
        Arrays.sort(names);
        return names;
    }

    /**
     * Makes the profile's folder in the stats folder, if it is not there yet.
     */
    public static void createProfile(String name) {
        Utils.ensureDirExists(new File(Settings.INSTANCE.getStatsDir(), name));
    }
}
