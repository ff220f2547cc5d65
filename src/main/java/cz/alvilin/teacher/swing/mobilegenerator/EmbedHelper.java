/*
 * A name-only entry for a directory: it has a null path and a null stream, reports isHelper as
 * true and adds no characters. MobileGenerator therefore writes only its name, to embedinfo.txt.
 */
package cz.alvilin.teacher.swing.mobilegenerator;

import cz.alvilin.teacher.core.test.TestFileFormatException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class EmbedHelper extends EmbedEntry {

    private final String dirname;

    public EmbedHelper(String dirname) {
        super(null);
        this.dirname = dirname;
    }

    public InputStream getInputStream() throws FileNotFoundException {
        return null;
    }

    public String getName() {
        return dirname;
    }

    public boolean isHelper() {
        return true;
    }

    public void getAllCharacters(UniqueCharacterSet charlist) throws TestFileFormatException, IOException {
        // ignore
    }
}
