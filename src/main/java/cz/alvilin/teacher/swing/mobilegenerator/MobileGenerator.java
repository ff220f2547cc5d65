/*
 * Writes a MIDlet jar and its JAD descriptor. generate opens the jar with a manifest built by
 * startJarCreation. It then adds the font file, the mobile bytecode listed in bundled FILELIST
 * resources, each non-helper embed entry and an embedinfo.txt of all entry names, and closes the
 * jar. The jar's size is only known once the jar is closed, so the size and URL attributes go into
 * the shared manifest afterwards, and that manifest is written as the JAD. The jarFileOut and
 * manifest fields carry state between these steps, so the order matters.
 */
package cz.alvilin.teacher.swing.mobilegenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JOptionPane;

class MobileGenerator {

    private static final String FONTFILE_NAME = "fontfile.font";
    private static final int BUFFER_SIZE = 1024;
    /**
     * Chooses the profile attribute and which bytecode list is bundled, so set it before calling
     * generate.
     */
    private boolean isMidp1 = false;
    private JarOutputStream jarFileOut;
    private Manifest manifest;

    public void setMidp1(boolean isMidp1) {
        this.isMidp1 = isMidp1;
    }

    /**
     * Helper entries are skipped before getPath or getInputStream is called, because they have
     * neither. Other entries need a non-null path, and an empty path puts the file at the jar
     * root.
     */
    public void generate(EmbedEntry[] embedEntries, File jarOutputFile, File jadOutputFile, String allChars) throws IOException {
        this.startJarCreation(jarOutputFile);
        try {
            this.addFontFile(allChars);
            this.addMobileCode();

            for (int i = 0; i < embedEntries.length; i++) {
                EmbedEntry embedEntry = embedEntries[i];
                if (!embedEntry.isHelper()) {
                    String name = embedEntry.getName();
                    this.addStream(embedEntry.getPath().isEmpty() ? name : embedEntry.getPath() + '/' + name, embedEntry.getInputStream());
                }
            }

            this.addEmbedInfo(embedEntries);
        } finally {
            // Also closes the jar when an entry fails, so its file is not left open.
            this.finishJarCreation();
        }
        // The size is read from the file on disk, so this must follow the jar's closing. The
        // attributes reach only the JAD, because the jar already holds its manifest.
        this.addJarSizeAttribute(jarOutputFile);
        this.createJADFile(jadOutputFile);
    }

    private void addJarSizeAttribute(File jarOutputFile) {
        long size = jarOutputFile.length();
        manifest.getMainAttributes().putValue("MIDlet-Jar-Size", String.valueOf(size));
        manifest.getMainAttributes().putValue("MIDlet-Jar-URL", jarOutputFile.getName());
    }

    private void createJADFile(File file) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        manifest.write(fileOutputStream);
        fileOutputStream.close();
    }

    private void finishJarCreation() throws IOException {
        this.jarFileOut.close();
    }

    private void startJarCreation(File outputFile) throws IOException {
        manifest = new Manifest();
        Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        attributes.putValue("MIDlet-1", "Ultraglot,/icon.png,Browser");
        attributes.putValue("MIDlet-Vendor", "Example Vendor");
        attributes.putValue("MIDlet-Name", "Ultraglot");
        attributes.putValue("MIDlet-Version", "1.0");
        attributes.putValue("MicroEdition-Configuration", "CLDC-1.0");
        if (isMidp1) {
            attributes.putValue("MicroEdition-Profile", "MIDP-1.0");
        } else {
            attributes.putValue("MicroEdition-Profile", "MIDP-2.0");
        }

        // JarOutputStream writes the manifest as the first entry, so attributes added later do not
        // reach the jar.
        this.jarFileOut = new JarOutputStream(new FileOutputStream(outputFile), manifest);
    }

    private void addResource(String nameOriginal, String name) throws IOException {
        InputStream in = MobileGenerator.class.getResourceAsStream(nameOriginal);
        addStream(name, in);
    }

    private void addEmbedInfo(EmbedEntry[] embedEntries) throws IOException {
        startEntry("embedinfo.txt");
        // Closing this writer flushes it and also closes jarFileOut, so embedinfo.txt must be the
        // last entry. The names of helper entries are listed too.
        final OutputStreamWriter writer = new OutputStreamWriter(jarFileOut, Charset.forName("utf-8"));

        for (int i = 0; i < embedEntries.length; i++) {
            EmbedEntry embedEntry = embedEntries[i];

            writer.write(embedEntry.getName());
            writer.write("\n");
        }
        writer.close();
    }

    /**
     * An UnsupportedEncodingException is shown in a dialog, and the jar is still built, only
     * without the font file; other IOExceptions propagate.
     */
    private void addFontFile(String allChars) throws IOException {
        try {
            FontFileGenerator fontFileGenerator = new FontFileGenerator();
            final byte[] data = fontFileGenerator.generateFromSettings(allChars);
            this.addByteArray(MobileGenerator.FONTFILE_NAME, data);
        } catch (UnsupportedEncodingException e) {
            JOptionPane.showMessageDialog(null, "Font file generation failed - utf-8 not supported.");
            e.printStackTrace();
        }
    }

    private void addByteArray(String name, byte[] data) throws IOException {
        startEntry(name);
        jarFileOut.write(data);
        jarFileOut.closeEntry();
    }

    /**
     * A null stream, such as a missing bundled resource, fails with the entry name before any
     * entry is opened. The stream is read in 1 KB chunks until read returns 0 or -1, and is then
     * closed.
     */
    private void addStream(String name, InputStream in) throws IOException {
        if (in == null) {
            throw new FileNotFoundException(name);
        }
        startEntry(name);

        byte[] buffer = new byte[MobileGenerator.BUFFER_SIZE];
        while (true) {
            int nRead = in.read(buffer, 0, buffer.length);
            if (nRead <= 0) {
                break;
            }
            jarFileOut.write(buffer, 0, nRead);
        }
        in.close();
        jarFileOut.closeEntry();
    }

    private void startEntry(String name) throws IOException {
        assert (this.jarFileOut != null);
        assert (name != null);

        JarEntry jarEntry = new JarEntry(name);
        jarFileOut.putNextEntry(jarEntry);
    }

    private void addList(String dir) throws IOException {
        // The first line of FILELIST is a semicolon-separated list of resource names under dir,
        // and only that line is read.
        InputStream in = MobileGenerator.class.getResourceAsStream(dir + "FILELIST");
        if (in == null) {
            throw new FileNotFoundException("Mobile bytecode filelist not found.");
        }


        InputStreamReader reader = new InputStreamReader(in);
        String line;
        try (BufferedReader buff = new BufferedReader(reader)) {
            line = buff.readLine();
        }
        String[] splits = line.split(";");

        for (String name : splits) {
            // Each jar entry name drops the last character of the listed name, so a listed name
            // "abcd" is read from dir + "abcd" and stored as "abc". Entries are stored without the
            // directory prefix.
            addResource(dir + name, name.substring(0, name.length() - 1));
        }
    }

    /**
     * The shared classes are always added, plus exactly one of the MIDP 1 or MIDP 2 lists.
     */
    private void addMobileCode() throws IOException {
        addList("/shared/");
        if (isMidp1) {
            addList("/midp1only/");
        } else {
            addList("/midp2only/");
        }
    }
}
