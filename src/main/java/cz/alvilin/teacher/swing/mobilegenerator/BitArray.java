/*
 * Packs bits one at a time into a fixed byte array, filling each byte from its lowest bit upward;
 * ImageSerializer uses it to repack image rows.
 */
package cz.alvilin.teacher.swing.mobilegenerator;

public class BitArray {

    private final byte[] data;
    private int bitIndex = 0;

    public BitArray(int sizeInBytes) {
        data = new byte[sizeInBytes];
    }

    /**
     * Rounds up to whole bytes: 21 bits gives 21 / 8 = 2 bytes, plus 1 for the remainder, so 3
     * bytes.
     */
    public static BitArray create(int sizeInBits) {
        int sizeInBytes = sizeInBits / 8;
        if ((sizeInBits % 8) != 0) {
            sizeInBytes++;
        }
        return new BitArray(sizeInBytes);
    }

    /**
     * Bit n goes to byte n / 8 at position n % 8. Adding past the capacity chosen at construction
     * throws ArrayIndexOutOfBoundsException.
     */
    public void addBit(boolean value) {
        if (value) {
            data[bitIndex / 8] |= 1 << (bitIndex % 8);
        }
        bitIndex++;
    }

    public void addByte(byte fullByte) {
        addByte(fullByte, (byte) 8);
    }

    /**
     * Takes the lowest bitCount bits of sourceByte, bit 0 first; a bitCount of 0 adds nothing.
     */
    public void addByte(byte sourceByte, byte bitCount) {
        if (bitCount > 8 || bitCount < 0) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < bitCount; i++) {
            addBit((((sourceByte >>> i) & 1) == 1));
        }
    }

    /**
     * Returns the backing array itself, not a copy.
     */
    public byte[] toByteArray() {
        return data;
    }
}
