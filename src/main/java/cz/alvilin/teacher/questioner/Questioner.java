package cz.alvilin.teacher.questioner;

import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.ReversedAnswer;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.Font;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Questioners are responsible for editing Question by help of suggesting and
 * modifying user input when user wants to create or change question.
 */
public class Questioner {

    private final String filename;
    private final String leecherDataFilename;
    private IndexedDictionaryLoader dictionaryLoader;
    private boolean dictionaryLoaded = false;
    private WebDictionaryLeecher leecher;
    private boolean leecherLoaded = false;
    private ChoiceDialog choiceDialog;
    public static final String LANGCODE_CS = "cs";
    public static final String LANGCODE_EN = "en";
    public static final String LANGCODE_ES = "es";
    public static final String LANGCODE_RU = "ru";
    public static final String LANGCODE_DE = "de";
    public static final String LANGCODE_FR = "fr";
    public static final String LANGCODE_HE = "he";
    private final String src;
    private final String foreign;

    /**
     * A questioner without an online dictionary.
     */
    Questioner(String src, String foreign, String filename) {
        this(src, foreign, filename, null);
    }

    Questioner(String src, String foreign, String filename, String leecherDataFilename) {
        this.src = src;
        this.foreign = foreign;
        this.filename = filename;
        this.leecherDataFilename = leecherDataFilename;
    }

    /**
     * Populates <code>dst</code> with pieces of text from <code>src</code>,
     * inserting <code>pattern</code> text between adjacent pieces.
     *
     * @param src fragments to be joined
     * @param pattern insert this between pieces
     * @param dst where to put the raw text
     * @return {@code dst}<em>i.e.</em> the {@code dst} parameter reference.
     * @throws IOException if thrown by {@code dst}
     */
    public static <T extends Appendable> T join(Iterable<? extends CharSequence> src, CharSequence pattern, T dst) throws IOException {
        // No pattern goes before the first piece; an empty src leaves dst unchanged.
        Iterator<? extends CharSequence> it = src.iterator();
        if (it.hasNext()) {
            dst.append(it.next());
        }
        while (it.hasNext()) {
            dst.append(pattern).append(it.next());
        }
        return dst;
    }

    /**
     * Join an <code>Iterable</code> of <code>CharSequence</code> into a single
     * <code>String</code>
     *
     * @param src an <code>Iterable</code> of CharSequence objects to be joined.
     * @param pattern text to place between each of these pieces.
     * @return an empty string when <code>src</code> {@code == null}, otherwise
     * a new string containing the joined parts of <code>src</code> with
     * <code>pattern</code> between them.
     */
    public static String join(Iterable<? extends CharSequence> src, CharSequence pattern) {
        if (src == null) {
            return "";
        }
        try {
            return join(src, pattern, new StringBuilder()).toString();
        } catch (IOException excpt) {
            throw new Error("StringBuilder should not throw IOExceptions!");
        }
    }

    /**
     * Loads dictionary of {@code this}. First call loads the dictionary,
     * subsequent calls just return the reference to it.
     *
     * @return Index Loader of {@code this} or {@code null} if dictionary's
     * file was not specified
     */
    private IndexedDictionaryLoader getDictionary() {
        // The flag caches even a null result, so a missing filename is checked only once. The
        // loader opens its file only on the first lookup.
        if (dictionaryLoaded) {
            return dictionaryLoader;
        }
        dictionaryLoaded = true;
        if (filename == null) {
            return null;
        }
        File dictionaryFile = new File(Settings.INSTANCE.getResourcesDir(), filename);
        dictionaryLoader = new IndexedDictionaryLoader(dictionaryFile);
        return dictionaryLoader;
    }

    private WebDictionaryLeecher getOnlineDictionary() {
        if (leecherLoaded) {
            return leecher;
        }
        // Set before loading, so a failed load is not retried and leecher stays null.
        leecherLoaded = true;
        if (leecherDataFilename == null) {
            return null;
        }
        File leecherDataFile = new File(Settings.INSTANCE.getResourcesDir(), leecherDataFilename);
        try {
            leecher = WebDictionaryLeecher.load(leecherDataFile);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return leecher;
    }

    /**
     * With an empty answer it works in reverse: it looks up the question text and fills in the
     * answer instead.
     */
    public void edit(Question question) {
        String q = question.getAnswer();
        boolean reverse = q == null || q.isEmpty();
        // reverse mode
        if (reverse) {
            q = question.getQuestion();
        }
        List<String> translations = checkDictionary(q, reverse);
        List<String> leeched = checkOnlineDictionary(q, reverse);
        if (translations != null) {
            if (leeched != null) {
                // Copied because the dictionary returns a fixed-size Arrays.asList list, which
                // would reject addAll. Local results come before online ones.
                translations = new ArrayList<String>(translations);
                translations.addAll(leeched);
            }
        } else {
            translations = leeched;
        }
        // Every mode except AUTOFILL lets the user choose in the dialog.
        if (Settings.INSTANCE.getSuggestMode() != Settings.SuggestMode.AUTOFILL) {
            showChoiceBox(translations, question, reverse);
        } else {
            String result = join(translations, ", ");
            handleResult(result, question, reverse);
        }
    }

    public String getSrcLangCode() {
        return this.src;
    }

    public String getForeignLangCode() {
        return this.foreign;
    }

    /**
     *
     * @param possibilites list of found results
     * @param question question being edited
     */
    protected void showChoiceBox(List<String> possibilites, Question question) {
        showChoiceBox(possibilites, question, false);
    }

    /**
     *
     * @param possibilites list of found research results
     * @param question question being edited
     * @param reverse
     */
    protected void showChoiceBox(List<String> possibilites, Question question, boolean reverse) {
        // Valid only between startMultiple and endMultiple.
        assert (this.choiceDialog != null);
        // A null or empty list shows nothing and leaves the question unchanged.
        if (possibilites != null && possibilites.size() > 0) {
            Font choiceFont;
            if (!reverse) {
                choiceFont = question.getAccessor().getTestSpecificSettings().getFont();
            } else {
                choiceFont = question.getAccessor().getTestSpecificSettings().getFontAnswer();
            }
            String result = choiceDialog.runMulti(possibilites, question.getAnswer(), choiceFont);
            handleResult(result, question, reverse);
        }
    }

    protected void handleResult(String result, Question question, boolean reverse) {
        // Nothing found (AUTOFILL joins no results into "") leaves the question as it is.
        if (result == null || result.isEmpty()) {
            return;
        }
        if (!reverse) {
            switch (Settings.INSTANCE.getSuggestMode()) {
                case SINGLE:
                    question.setQuestion(result);
                    break;
                case APPENDING:
                    String oldQuestion = question.getQuestion().trim();
                    // An empty question falls through to the AUTOFILL case, which just sets the
                    // result.
                    if (oldQuestion.length() > 0) {
                        String[] oldQuestionParts = ReversedAnswer.separatorPattern.split(oldQuestion);
                        for (int i = 0; i < oldQuestionParts.length; i++) {
                            // Skipped when the result already appears among the existing parts.
                            if (oldQuestionParts[i].equals(result)) {
                                return; // is already in question
                            }
                        }
                        // needs append
                        oldQuestion = oldQuestion.trim();
                        // A comma is added unless the text already ends with , ; or /. E.g. "dog"
                        // gives "dog, pes", and "dog;" gives "dog; pes".
                        if (!",;/".contains(Character.toString((oldQuestion.charAt(oldQuestion.length() - 1))))) {
                            oldQuestion += ",";
                        }
                        question.setQuestion(oldQuestion + " " + result);
                        return;
                    }
                case AUTOFILL:
                    question.setQuestion(result);
                    break;
                default:
                    return; // do nothing
            }
        } else {
            // is reverse mode
            if (question.getAnswerFor(result) == null) {
                question.setAnswer(result);
            }
        }
    }

    /**
     *
     * @param q word to look up
     * @param reverse indicates if results should look like reverse question or
     * normal question
     * @return possbilites
     */
    protected List<String> checkDictionary(String q, boolean reverse) {
        IndexedDictionaryLoader dictionary = getDictionary();
        if (dictionary == null) {
            return null;
        }
        return dictionary.getTranslations(q, reverse);
    }

    /**
     *
     * @param q word to look up
     * @param reverse indicates if results should look like reverse question or
     * normal question
     * @return possbilites
     */
    protected List<String> checkOnlineDictionary(String q, boolean reverse) {
        WebDictionaryLeecher dictionary = getOnlineDictionary();
        if (dictionary == null) {
            return null;
        }
        return dictionary.translate(q, reverse);
    }

    protected String readUrl(String url) throws MalformedURLException {
        return readUrl(new URL(url));
    }

    protected String readUrl(URL url) {
        try {
            URLConnection con = url.openConnection();
            con.connect();
            Object content = con.getContent();
            if (content instanceof String) {
                return (String) content;
            } else if (content instanceof InputStream) {
                BufferedReader readerUrl = WebDictionaryLeecher.openReader(con, (InputStream) content);
                String line;
                StringBuilder b = new StringBuilder();
                try {
                    while (true) {
                        line = readerUrl.readLine();
                        if (line == null) {
                            break; // end of file reached
                        } else {
                            // Lines are joined without separators, so line breaks are lost.
                            b.append(line);
                        }
                    }
                } finally {
                    readerUrl.close();
                }
                return b.toString();
            } else {
                System.out.println(content.getClass().toString());
            }
        } catch (IOException exc) {
            exc.printStackTrace();
        }
        // Null after an I/O error or for content that is neither a String nor a stream.
        return null;
    }

    @Override
    public String toString() {
        // Each part falls back to the raw language code when no translated label exists.
        return Settings.i18nTextNoError("questioneditor_suggest_" + getSrcLangCode(), getSrcLangCode()) + " - " + Settings.i18nTextNoError("questioneditor_suggest_" + getForeignLangCode(), getForeignLangCode());
    }

    /**
     * Creates the dialog that showChoiceBox needs; endMultiple hides it and drops it.
     */
    public void startMultiple(Window parentComponent) {
        this.choiceDialog = new ChoiceDialog(parentComponent);
    }

    public void endMultiple() {
        choiceDialog.setVisible(false);
        choiceDialog = null;
    }
}
