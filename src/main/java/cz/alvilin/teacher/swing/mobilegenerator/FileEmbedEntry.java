package cz.alvilin.teacher.swing.mobilegenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Adapts a file added with the Add button to EmbedEntry. Its path is the slash-joined folder path
 * built in getList().
 */
class FileEmbedEntry extends EmbedEntry {

    private final File file;

    public FileEmbedEntry(File file, String path) {
        super(path);
        this.file = file;
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public InputStream getInputStream() throws FileNotFoundException {
        return new FileInputStream(file);
    }

}
