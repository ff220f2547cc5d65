/*
 * Builds the Questioner list once from the resources directory and caches it, with a map for
 * lookup by the joined language codes. Each .idx dictionary file yields one questioner, paired
 * with the .lch file of the same base name if there is one; each unpaired .lch file yields a
 * questioner with no dictionary. The first two characters of the base name are the source code and
 * the next two the foreign code.
 */
package cz.alvilin.teacher.questioner;

import cz.alvilin.teacher.swing.utils.Settings;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Caches instances of Questioners, load them on disk.
 */
public class QuestionerManager {

    private static final String DICTIONARY_FILE_SUFFIX = ".idx";
    private static final String LEECH_FILE_SUFFIX = ".lch";
    /**
     * Both stay null until the first getQuestioners call fills them together.
     */
    private static List<Questioner> questioners;
    private static HashMap<String,Questioner> questionersMap;

    private static final class DictionaryFileFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String name) {
            return name.endsWith(DICTIONARY_FILE_SUFFIX);
        }

    }

    private static final class LeechFileFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String name) {
            return name.endsWith(LEECH_FILE_SUFFIX);
        }

    }

    /**
     * Returns list of all questioners that could be created i.e. list of all
     * suggesters that could be created for all files in <code>Settings.INSTANCE.getResourcesDir()</code> directory.
     */
    public static List<Questioner> getQuestioners() {
        if (questioners == null) {
            questioners = Collections.unmodifiableList(parseResDir());
            // add to hashMap
            questionersMap = new HashMap<String, Questioner>(2*questioners.size());
            for(Questioner questioner : questioners) {
                // Key example: "csen". If two questioners share a key, the later one wins in the
                // map while the list keeps both.
                questionersMap.put(questioner.getSrcLangCode()+questioner.getForeignLangCode() , questioner);
            }
        }
        return questioners;

    }

    public static Questioner getByLangcodes(String langcodes)
    {
        // Checks the list, not the map, because both are set in the same call; an unknown key
        // gives null.
        if (questioners == null)
        {
            // fill questionersMap
            getQuestioners();
        }
        return questionersMap.get(langcodes);
    }

    private static List<Questioner> parseResDir() {
        File resourcesDir = Settings.INSTANCE.getResourcesDir();
        // A missing directory gives an empty list, so every getByLangcodes call returns null.
        if (resourcesDir == null || !resourcesDir.isDirectory()) {
            return Collections.emptyList();
        }
        String[] dict = resourcesDir.list(new DictionaryFileFilter());
        String[] leech = resourcesDir.list(new LeechFileFilter());
        ArrayList<Questioner> result = new ArrayList<Questioner>();
        List<String> dictList = Arrays.asList(dict);
        List<String> leechList = new ArrayList<String>(Arrays.asList(leech));
        for (String dictname : dictList) {
            // Example: "csen.idx" gives base "csen", source "cs", foreign "en"; a base shorter
            // than four characters makes substring throw.
            String rawname = dictname.substring(0, dictname.length() - DICTIONARY_FILE_SUFFIX.length());
            String pairedLeechname = rawname + LEECH_FILE_SUFFIX;
            String src = rawname.substring(0, 2);
            String foreign = rawname.substring(2, 4);
            if (leechList.contains(pairedLeechname)) {
                // Removing the paired leech file leaves only unpaired ones for the loop below.
                leechList.remove(pairedLeechname);
                result.add(new Questioner(src, foreign, dictname, pairedLeechname));
            } else {
                result.add(new Questioner(src, foreign, dictname));
            }
        }
        for (String leechname : leechList) {
            String src = leechname.substring(0, 2);
            String foreign = leechname.substring(2, 4);
            result.add(new Questioner(src, foreign, null, leechname));
        }
        return result;
    }

}
