/*
 * Converts one-bit BufferedImages to and from a compact byte form: two ints for width and height,
 * followed by the pixels packed eight per byte. serialize copies the raster's packed bytes
 * directly when rows end on a byte boundary. Otherwise it repacks each row through BitArray.
 * deserialize reads the same header, reads ceil(width * height / 8) bytes and paints each set bit
 * as a white pixel. The byte-array overloads wrap the stream versions.
 */
package cz.alvilin.teacher.swing.mobilegenerator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class ImageSerializer {

     static byte[] serialize(BufferedImage img) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(img.getHeight() * img.getWidth() / 8 + 1);
        serialize(img, new DataOutputStream(bos));
        return bos.toByteArray();
    }

     /**
      * Expects a TYPE_BYTE_BINARY image, whose buffer holds eight pixels per byte with each row
      * padded to a whole byte.
      */
     static void serialize(BufferedImage img, DataOutputStream dos) throws IOException {
        Raster raster = img.getData();
        DataBuffer dataBuffer = raster.getDataBuffer();
        int size = dataBuffer.getSize();

        assert dataBuffer.getDataType() == DataBuffer.TYPE_BYTE;

        int height = img.getHeight();
        int width = img.getWidth();

        dos.writeInt(width);
        dos.writeInt(height);

        BitArray bitArray = BitArray.create(height * width);

        boolean splitInRow = (width % 8) != 0;
        // When the width is a multiple of 8 there is no row padding, so the buffer already has the
        // packed layout. Images from FontFileGenerator always take this branch.
        if (!splitInRow) {
            // the buffer is the same as the required
            for (int i = 0; i < size; i++) {
                dos.writeByte((byte) dataBuffer.getElem(i));
            }
        } else {
            for (int y = 0; y < height; y++) {
                // Here each row takes width / 8 + 1 bytes because the width is not a multiple of
                // 8. For width 21 that is 3 bytes, and the last byte holds 21 % 8 = 5 pixel bits.
                int widthByEight = width / 8 + 1;
                for (int x = 0; x < widthByEight; x++) {
                    int i = y * widthByEight + x;

                    byte currentByte = (byte) dataBuffer.getElem(i);
                    if (x == widthByEight - 1) {
                        bitArray.addByte(currentByte, (byte) (width % 8));
                    } else {
                        bitArray.addByte(currentByte);
                    }
                }
            }
            dos.write(bitArray.toByteArray());
        }
    }

     static BufferedImage deserialize(byte[] data) throws IOException {
        return deserialize(new DataInputStream(new ByteArrayInputStream(data)));
    }

     static BufferedImage deserialize(DataInputStream dis) throws IOException {
        Color background = Color.BLACK;
        Color foreground = Color.WHITE;

        final int imgWidth = dis.readInt();
        final int imgHeight = dis.readInt();
        // The byte count rounds up: 20 x 3 = 60 bits needs 8 bytes.
        final int imgSizeBites = imgWidth * imgHeight;
        int imgSizeBytes = (imgSizeBites / 8);
        if ((imgSizeBites % 8) != 0) {
            imgSizeBytes++;
        }
        byte[] tmpBuffer = new byte[imgSizeBytes];
        dis.readFully(tmpBuffer);

        BufferedImage img = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_BYTE_BINARY);

        Graphics g = img.getGraphics();

        g.setColor(background);
        g.drawRect(0, 0, imgWidth, imgHeight);

        g.setColor(foreground);
        for (int i = 0; i < tmpBuffer.length; i++) {
            int b = tmpBuffer[i];
            for (int bits = 0; bits < 8; bits++) {
                // Bits are read from bit 7 downward. Bit position pos maps to x = pos % width and
                // y = pos / width, so with width 16, pos 17 is pixel (1, 1).
                if (((b >>> (7 - bits)) & 1) == 1) {
                    int pos = i * 8 + bits;

                    int x = pos % imgWidth;
                    int y = pos / imgWidth;

                    g.drawLine(x, y, x, y);
                }
            }
        }

        g = null;

        return img;
    }
}
