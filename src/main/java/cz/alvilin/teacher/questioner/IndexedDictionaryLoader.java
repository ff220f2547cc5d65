/*
 * Reads translations straight from a binary dictionary file with a left and a right side of word
 * chunks. The first lookup reads the header and both root indexes, which hold the offset of every
 * rootIndexStepSize-th word, then the first word of each section for the side asked. A binary
 * search over those words picks a section, startSearch scans it chunk by chunk, and each 3-byte
 * link found is resolved to a word on the other side. All reads share one FileChannel whose
 * position each step sets or moves, so the steps must run one after another.
 */
package cz.alvilin.teacher.questioner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * Looks up translations in an indexed binary dictionary file.
 */
public class IndexedDictionaryLoader {

    private final String charsetName = "UTF8";
    private final Charset charset = Charset.forName(charsetName);
    private final File input;

    /**
     * File layout: three 4-byte ints, then leftWordCount / step and rightWordCount / step 5-byte
     * offsets, then the 5-byte left block size, then the left and right word blocks. A chunk is a
     * 2-byte payload size, a 2-byte word length, the UTF-8 word and its 3-byte links.
     */
    private static final int FILE_HEADER_SIZE = 12;
    private static final int CHUNK_FIRST_HEADER_SIZE = 2;
    private static final int CHUNK_SECOND_HEADER_SIZE = 2;
    private static final int CHUNK_HEADER_SIZE = CHUNK_FIRST_HEADER_SIZE + CHUNK_SECOND_HEADER_SIZE;
    private static final int WORD_LINK_SIZE = 3;
    private static final int ROOTINDEX_LINK_SIZE = 5;
    private static final int DATABLOCK_NUMBER_SIZE = 5;
    
    /**
     * Zero until loadHeader runs, which uses zero as its not-yet-read mark.
     */
    private int rootIndexStepSize;
    private int leftWordCount; // number of left words in files
    private int rightWordCount; // number of right words in file.
    /**
     * Section start offsets relative to each word block; entry 0 is 0 and entry k is the start of
     * word k * step.
     */
    private long[] leftIndex;
    private long[] rightIndex;
    /**
     * First word of each section, read lazily per side for the binary search.
     */
    private String[] leftIndexReferenced;
    private String[] rightIndexReferenced;
    private FileChannel inputChannel;
    private long leftDataBlockSize;

    public IndexedDictionaryLoader(File input) {
        this.input = input;
    }

    /**
     * Unsigned 40-bit big-endian value; every byte is masked, so the result is never negative.
     */
    private long get5BytesInt(ByteBuffer buffer) {
        byte[] array = new byte[5];
        buffer.get(array);
        return ((long) (array[0] & 0xff) << 32) + ((long) (array[1] & 0xff) << 24) + ((array[2] & 0xff) << 16) + ((array[3] & 0xff) << 8) + ((array[4] & 0xff));
    }
    
    /**
     * Big-endian 32-bit value; the first byte is not masked, so its sign carries into the result.
     */
    private int getInt(ByteBuffer buffer) {
        byte[] array = new byte[4];
        buffer.get(array);
        return (array[0] << 24) + ((array[1] & 0xff) << 16) + ((array[2] & 0xff) << 8) + ((array[3] & 0xff));
    }

    private int get3BytesInt(ByteBuffer buffer) {
        byte[] array = new byte[3];
        buffer.get(array);
        return ((array[0] & 0xff) << 16) + ((array[1] & 0xff) << 8) + ((array[2] & 0xff));
    }

    /**
     * Unsigned, 0 to 65535.
     */
    private int getShort(ByteBuffer buffer) {
        byte[] array = new byte[2];
        buffer.get(array);
        return ((array[0] & 0xff) << 8) + ((array[1] & 0xff));
    }

    /**
     * Decodes every remaining byte of the buffer, so the buffer must hold just the word.
     */
    private String getString(ByteBuffer buffer) {
        return charset.decode(buffer).toString();
    }

    /**
     * Loops because one channel read may fill only part of the buffer; returns null if the file
     * ends first.
     */
    private ByteBuffer readFromFile(int bytesCount) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(bytesCount);
        int current;
        int read = 0;
        while (read != bytesCount) {
            current = inputChannel.read(buffer);
            if (current == -1) {
                return null;
            }
            read += current;
        }
        buffer.flip();
        return buffer;
    }

    private void openFile() throws FileNotFoundException {
        if (inputChannel == null) {
            inputChannel = new FileInputStream(input).getChannel();
        }
    }

    private void loadHeader() throws IOException {
        if (rootIndexStepSize == 0) {
            ByteBuffer buffer = readFromFile(FILE_HEADER_SIZE);
            rootIndexStepSize = getInt(buffer);
            leftWordCount = getInt(buffer);
            rightWordCount = getInt(buffer);
        }
    }

    /**
     * Reads count 5-byte offsets at the current position into slots 1..count, with slot 0 fixed at
     * 0 for the section that opens the block. Example: count 3 reads 15 bytes and returns four
     * entries.
     */
    private long[] readRootIndex(int count) throws IOException {
        int rootIndexTotalSize = count * ROOTINDEX_LINK_SIZE;
        ByteBuffer buffer = readFromFile(rootIndexTotalSize);
        long[] rootIndex = new long[count + 1];
        rootIndex[0] = 0;
        for (int i = 1; i < rootIndex.length; i++) {
            rootIndex[i] = get5BytesInt(buffer);
        }
        return rootIndex;
    }

    private String[] readReferencedIndex(long[] index, long offset) throws IOException {
        String[] result = new String[index.length];
        for (int i = 0; i < index.length; i++) {
            long position = offset + index[i];
            result[i] = readWordFrom(position);
        }
        return result;
    }

    /**
     * Skips the payload size and reads the word-length field, then the word; links are not read.
     */
    private String readWordFrom(long position) throws IOException {
        inputChannel.position(position + CHUNK_SECOND_HEADER_SIZE);
        int stringLength = getShort(readFromFile(CHUNK_FIRST_HEADER_SIZE));
        String word = getString(readFromFile(stringLength));
        return word;
    }

    /**
     * Same as readWordFrom but starting at the current channel position.
     */
    private String readWord() throws IOException {
        inputChannel.position(inputChannel.position() + CHUNK_SECOND_HEADER_SIZE);
        int stringLength = getShort(readFromFile(CHUNK_FIRST_HEADER_SIZE));
        String word = getString(readFromFile(stringLength));
        return word;
    }

    private void loadRootIndex(boolean reverse) throws IOException {
        openFile();
        loadHeader();
        if (leftIndex == null) {
            // Left index, right index and left block size lie back to back, so they are read in
            // this order before readReferencedIndex moves the channel elsewhere.
            inputChannel.position(FILE_HEADER_SIZE);
            leftIndex = readRootIndex(leftWordCount / rootIndexStepSize);
            rightIndex = readRootIndex(rightWordCount / rootIndexStepSize);
            leftDataBlockSize = get5BytesInt(readFromFile(DATABLOCK_NUMBER_SIZE));
        }
        if (!reverse && leftIndexReferenced == null) {
            leftIndexReferenced = readReferencedIndex(leftIndex, getLeftWordBlockPos());
        } else if (reverse && rightIndexReferenced == null) {
            rightIndexReferenced = readReferencedIndex(rightIndex, getRightWordBlockPos());
        }
    }

    /**
     * Example: with step 100, 1050 left and 730 right words give 10 + 7 offsets, so 12 + 85 + 5 =
     * 102.
     */
    private long getLeftWordBlockPos() {
        return FILE_HEADER_SIZE + (leftWordCount / rootIndexStepSize + rightWordCount / rootIndexStepSize) * ROOTINDEX_LINK_SIZE + DATABLOCK_NUMBER_SIZE;
    }

    private long getRightWordBlockPos() {
        return getLeftWordBlockPos() + leftDataBlockSize;
    }

    /**
     * Section choice assumes each side's words are ordered as String.compareTo orders them.
     */
    private int compareStrings(String word, String root) {
        return word.compareTo(root);
    }

    /**
     * Takes the upper middle (start 0, end 3 gives 2), so start = split always moves forward and
     * the loop ends.
     */
    private int splitInterval(int start, int end) {
        int len = end - start;
        return start + len / 2 + len % 2;
    }

    /**
     * Returns the last section whose first word is not greater than word, or 0 when word sorts
     * before all. Example: sections starting "apple", "dog", "kite" and word "cat": split 1
     * ("dog") is greater, so end becomes 0 and section 0 is chosen.
     */
    private int selectFromRootIndex(String word, String[] rootIndex) {
        assert (rootIndex.length > 0);
        int start = 0;
        int end = rootIndex.length - 1;
        while (start != end) {
            int split = splitInterval(start, end);
            int compare = compareStrings(word, rootIndex[split]);
            if (compare < 0) {
                end = split - 1;
            } else if (compare == 0) {
                return split;
            } else { // compare >0
                start = split;
            }
        }
        assert (start == end);
        return start;
    }

    private static class Chunk {

        String word;
        int translationCount;
    }

    /**
     * Returns null at end of file. The first short counts word and links together, so links =
     * (size - length) / 3; e.g. size 11 and word length 5 give 2 links.
     */
    private Chunk readChunk() throws IOException {
        ByteBuffer header = readFromFile(CHUNK_HEADER_SIZE);
        if (header == null) {
            return null;
        }
        Chunk result = new Chunk();
        result.translationCount = getShort(header);
        int stringLength = getShort(header);
        result.translationCount -= stringLength;
        result.translationCount /= WORD_LINK_SIZE;
        result.word = getString(readFromFile(stringLength));
        return result;
    }

    /**
     * Moves past the links so the channel sits at the next chunk.
     */
    private void skipTranslations(int count) throws IOException {
        inputChannel.position(inputChannel.position() + count * WORD_LINK_SIZE);
    }

    private int[] getTranslations(int translationCount) throws IOException {
        int[] result = new int[translationCount];
        ByteBuffer buffer = readFromFile(translationCount * WORD_LINK_SIZE);
        for (int i = 0; i < result.length; i++) {
            result[i] = get3BytesInt(buffer);
        }
        return result;
    }

    private String[] startSearch(int startIndex, boolean reverse, String word) throws IOException {

        long[] index = reverse ? rightIndex : leftIndex;
        long offset = reverse ? getRightWordBlockPos() : getLeftWordBlockPos();
        // Scans one section, from its start to the start of the next one. The left side's last
        // section ends where the right word block starts; the right side's last section has no
        // end (-1), so it runs until readChunk returns null at end of file.
        inputChannel.position(index[startIndex] + offset);
        long endIndex;
        if (index.length != startIndex + 1) {
            endIndex = index[startIndex + 1] + offset;
        } else {
            endIndex = reverse ? -1 : getRightWordBlockPos();
        }
        while (inputChannel.position() < endIndex || endIndex == -1) {
            Chunk chunk = readChunk();
            if (chunk == null) {
                return null;
            }
            // Exact match only. Each link is a word number on the other side: with step 100, link
            // 250 jumps to section 2 and skips 50 words before reading.
            if (chunk.word.equals(word)) {
                int[] translations = getTranslations(chunk.translationCount);
                String[] result = new String[chunk.translationCount];
                long[] translationRootIndex = reverse ? leftIndex : rightIndex;
                long translationOffset = reverse ? getLeftWordBlockPos() : getRightWordBlockPos();
                for (int i = 0; i < translations.length; i++) {
                    int translationLink = translations[i] / rootIndexStepSize;
                    long pos = translationOffset + translationRootIndex[translationLink];
                    inputChannel.position(pos);
                    skipWords(translations[i] % rootIndexStepSize);
                    result[i] = readWord();
                }
                return result;
            } else {
                skipTranslations(chunk.translationCount);
            }
        }
        return null; // did not find word so return null.
    }

    /**
     * Skips given number of words. Does not check if chunk has enough
     * words
     *
     * @throws IOException
     */
    private void skipWords(int count) throws IOException {
        // The first short is the payload size; adding the 2-byte length field lands on the next
        // chunk.
        for (int i = 0; i < count; i++) {
            int chunkSize = getShort(readFromFile(CHUNK_FIRST_HEADER_SIZE));
            inputChannel.position(inputChannel.position() + chunkSize + CHUNK_SECOND_HEADER_SIZE);
        }
    }

    /**
     * reverse looks the word up among right words and returns left words. Returns null when the
     * word is absent or on any exception, which is printed.
     */
    public List<String> getTranslations(String word, boolean reverse) {
        try {
            loadRootIndex(reverse);
            //first do a binary search through root index
            int startIndex = selectFromRootIndex(word, reverse ? rightIndexReferenced : leftIndexReferenced);
            //now read start and ending byte from file
            String[] resultArray = startSearch(startIndex, reverse, word);
            if (resultArray == null) {
                return null;
            }
            return Arrays.asList(resultArray);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
