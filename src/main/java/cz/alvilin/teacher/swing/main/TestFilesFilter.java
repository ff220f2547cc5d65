package cz.alvilin.teacher.swing.main;

import cz.alvilin.teacher.swing.utils.TestSpecificSettings;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts what the test selection shows: folders, test files and .jar archives of tests. Hidden
 * and dot files, language definitions (*.langdef.xml) and the per-test settings files
 * (*.properties, see TestSpecificSettings) are left out.
 */
public class TestFilesFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        if (file.isHidden() || name.startsWith(".")) {
            return false;
        }
        if (file.isDirectory()) {
            return true;
        }
        return !name.endsWith(".langdef.xml") && !name.endsWith(TestSpecificSettings.TEST_PROPERTIES_NAME_SUFFIX);
    }
}
