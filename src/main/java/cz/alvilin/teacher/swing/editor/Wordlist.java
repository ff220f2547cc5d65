/*
 * Holds a word list sorted with a Greek-locale collator and answers two queries over it.
 * getSuggestions returns entries whose leading letters match the typed text under a
 * primary-strength collator, which ignores accent and case differences. isInWordlist checks
 * membership under the tertiary-strength collator used for sorting. Both scan the sorted array
 * from the start and stop once the query sorts before an entry. setList or loadFromFile must run
 * before either query.
 */
package cz.alvilin.teacher.swing.editor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Wordlist {
    private String[] list;
    private Collator currentSuggestCollator;
    private final Collator currentSpellcheckCollator;
    private int matchesLimit = 10;

    public String[] readLines(File filename) throws IOException
    {
        // FileReader uses the platform default character set; each line becomes one array element
        // without its terminator.
        FileReader fileReader = new FileReader(filename);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        java.util.List<String> lines = new ArrayList<>();
        String line = null;
        try
        {
            while ((line = bufferedReader.readLine()) != null)
            {
                lines.add(line);
            }
        }
        finally
        {
            bufferedReader.close();
        }
        return lines.toArray(new String[lines.size()]);
    }



    public Wordlist() {

        currentSuggestCollator = Collator.getInstance(new Locale("el"));
        currentSuggestCollator.setDecomposition(Collator.FULL_DECOMPOSITION);
        currentSuggestCollator.setStrength(Collator.PRIMARY);

        currentSpellcheckCollator = Collator.getInstance(new Locale("el"));
        currentSpellcheckCollator.setDecomposition(Collator.FULL_DECOMPOSITION);
        currentSpellcheckCollator.setStrength(Collator.TERTIARY);
    }

    public void loadFromFile(File file) throws IOException {
        setList(readLines(file));
    }

    public void setList(String[] list) {
        // Sorts the given array in place and keeps it, so the caller's array is reordered; the
        // early stops in both queries depend on this order.
        Arrays.sort(list, currentSpellcheckCollator);
        this.list = list;
    }

    public void setCurrentCollator(Collator currentCollator) {
        this.currentSuggestCollator = currentCollator;  }

    public void setMatchesLimit(int matchesLimit) {
        this.matchesLimit = matchesLimit;
    }

    /**
     * Returns the prefix of string up to and including its n-th letter or digit, skipping other
     * characters in the count: "a-bc" with 2 gives "a-b". With fewer letters or digits, or with 0,
     * the whole string comes back.
     */
    private String specialSubstring(String string, int desiredAlphanumericCount) {
        int alphanum = 0;
        for (int i = 0; i < string.length(); i++) {
            char current = string.charAt(i);
            if (Character.isLetterOrDigit(current)) {
                if (++alphanum == desiredAlphanumericCount) {
                    return string.substring(0, i+1);
                }
            }
        }
        return string;
    }

    public String[] getSuggestions(String current) {
        ArrayList<String> suggestionsList = new ArrayList<String>(matchesLimit);
        for (int i = 0; i < list.length; i++) {
            //kratší slova se nenabízejí
            String line = list[i];
            // current's length counts every character, while the prefix is cut by counting letters
            // and digits only.
            if (current.length() <= line.length()) {
                String prefix = specialSubstring(line, current.length());

                int order = currentSuggestCollator.compare(current, prefix);
                // An equal prefix is taken, and the scan stops at matchesLimit matches; a prefix
                // sorting after current ends the scan, since the sorted list places later entries
                // after it too.
                if (order <= 0) {
                    if (order == 0) {
                        suggestionsList.add(list[i]);
                        if (suggestionsList.size() >= matchesLimit) {
                            break;
                        }
                    }

                    if (order < 0) {
                        break;
                    }
                }
            }
        }
        return suggestionsList.toArray(new String[suggestionsList.size()]);
    }
    public boolean isInWordlist(String word) {
        // Stops at the first entry that sorts after word; reaching the end without an equal entry,
        // or an empty list, gives false.
        for (int i = 0; i < list.length; i++) {
            int order = currentSpellcheckCollator.compare(word, list[i]);
            if (order > 0) {
                //word je za list[i], hledá se dál
            } else if (order == 0) {
                return true;
            } else {
                //word je před list[i], v seznamu není
                return false;
            }
        }
        return false;
    }
}
