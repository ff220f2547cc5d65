/*
 * Builds the bitmap font file that is bundled into the mobile jar. generateFromSettings gathers
 * the characters from the user's extra characters, the enabled predefined sets and, when chosen,
 * the test characters that getAllChars collects. generate then renders those characters side by
 * side into a one-bit image. It writes the string, one width byte per character and the serialized
 * image into a single byte array. createImage and generate both get their metrics from
 * getFontMetrics for the same font.
 */
package cz.alvilin.teacher.swing.mobilegenerator;

import cz.alvilin.teacher.core.test.TestFileFormatException;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

class FontFileGenerator {

    /**
     * Feeds every entry into one UniqueCharacterSet; helper entries add nothing.
     */
    public static String getAllChars(EmbedEntry[] embedEntries) throws TestFileFormatException, IOException {
        UniqueCharacterSet charset = new UniqueCharacterSet();
        for (int i = 0; i < embedEntries.length; i++) {
            EmbedEntry embedEntry = embedEntries[i];
            embedEntry.getAllCharacters(charset);
        }
        return charset.toString();
    }

    public byte[] generateFromSettings(String testChars) throws IOException {
        MobileGeneratorSettings settings = Settings.INSTANCE.getMobileGeneratorSettings();

        UniqueCharacterSet charset = new UniqueCharacterSet();
        charset.addAllFromString(settings.getCharsExtra());

        // Flags are matched to CHARSET_BUTTONS by index, and a button that has no flag at that
        // index counts as off.
        Boolean[] predefined = settings.getCharsPredefined();
        CharsetButton[] predefinedValues = MobileGeneratorFontPanel.CHARSET_BUTTONS;
        for (int i = 0; i < predefinedValues.length; i++) {
            if (i < predefined.length && predefined[i]) {
                charset.addAllFromString(predefinedValues[i].getValue());
            }
        }

        // A null testChars is skipped even when add-all is on.
        if (settings.getCharsAddAll() && (testChars != null)) {
            charset.addAllFromString(testChars);
        }

        return generate(charset.toString(), settings.getMobileFont());
    }

    /**
     * A tiny throwaway image exists only to supply a Graphics that can return metrics for the
     * font.
     */
    private static FontMetrics getFontMetrics(Font font) {
        BufferedImage img = new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_BINARY);
        Graphics graphics = img.getGraphics();
        FontMetrics fontMetrics = graphics.getFontMetrics(font);
        graphics.dispose();
        return fontMetrics;
    }

    public static byte[] generate(String chars, Font font) throws IOException {
        BufferedImage img = createImage(chars, font);
        FontMetrics fontMetrics = getFontMetrics(font);

        // Each width is how much the prefix width grows. For example, stringWidth("a") = 5 and
        // stringWidth("ab") = 11 give widths 5 and 6. Subtracting the running sum makes the stored
        // widths add up to the full prefix width. Widths are stored as bytes, and a zero width is
        // printed to standard output.
        byte[] charWidths = new byte[chars.length()];
        int last = 0;
        for (int i = 0; i < charWidths.length; i++) {
            charWidths[i] = (byte) (fontMetrics.stringWidth(chars.substring(0, i + 1)) - last);
            last += charWidths[i];
            if (charWidths[i] == 0) {
                String c = chars.substring(i, i + 1);
                System.out.println("Error: zero width of char \\u" + Integer.toHexString(c.codePointAt(0)) + " (" + c + ")");
            }
        }

        // Output layout: the writeUTF string (a two-byte length, then modified UTF-8), then
        // chars.length() width bytes, then ImageSerializer's width, height and pixel bits. The
        // capacity is only an initial size estimate.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(chars.length() * 3 + img.getHeight() * img.getWidth() / 8 + 1);
        DataOutputStream dos = new DataOutputStream(bos);

        // output
        dos.writeUTF(chars);
        assert (chars.length() == charWidths.length);
        dos.write(charWidths);

        ImageSerializer.serialize(img, dos);

        dos.flush();

        return bos.toByteArray();
    }

    public static void previewImage(String chars, Font font) {
        createImage(chars, font);
        JOptionPane.showMessageDialog(null, new JLabel(new ImageIcon(createImage(chars, font))));
    }

    /**
     * The image width is padded up to a multiple of 8, so 21 becomes 24. Every row then fills
     * whole bytes, and ImageSerializer can copy the raster buffer directly.
     */
    private static BufferedImage createImage(String chars, Font font) {
        FontMetrics fontMetrics = getFontMetrics(font);
        int heigth = fontMetrics.getHeight();
        int width = fontMetrics.stringWidth(chars);
        if ((width % 8) != 0) {
            width += 8 - (width % 8);
        }
        assert (width % 8 == 0);

        BufferedImage img = new BufferedImage(width, heigth, BufferedImage.TYPE_BYTE_BINARY);
        Graphics graphics = img.getGraphics();
        graphics.setColor(Color.WHITE);
        graphics.setFont(font);

        LineMetrics lineMetrics = fontMetrics.getLineMetrics(chars, graphics);

        int leftborder = 0;
        for (int i = 0; i < chars.length(); i++) {
            char c = chars.charAt(i);
            int charwidth = fontMetrics.charWidth(c);

            // Clipping to the character's own cell keeps glyph overhang out of its neighbours.
            // Each glyph is drawn at the font ascent, so all glyphs share one baseline.
            graphics.setClip(leftborder, 0, charwidth, heigth);

            graphics.drawString(String.valueOf(c), leftborder, (int) lineMetrics.getAscent());

            leftborder += charwidth;
        }
        graphics.dispose();
        return img;
    }
}
