/*
 * Base class for items embedded into the generated mobile jar. Subclasses supply a name and a
 * content stream. The default getAllCharacters parses that stream as a DataTest to collect the
 * characters a test displays. isHelper lets MobileGenerator skip entries that carry no content.
 */
package cz.alvilin.teacher.swing.mobilegenerator;

import cz.alvilin.teacher.core.Answer;
import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.test.DataTest;
import cz.alvilin.teacher.core.test.TestFileFormatException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

abstract class EmbedEntry {

    private final String path;

    protected EmbedEntry(String path) {
        this.path = path;
    }

    public abstract String getName();

    public abstract InputStream getInputStream() throws FileNotFoundException;

    public boolean isHelper() {
        return false;
    }

    /**
     * The directory part of the jar entry name; MobileGenerator writes path + '/' + name, or just name
     * when the path is empty.
     */
    public String getPath() {
        return path;
    }

    /**
     * Adds each question's text and each answer's raw text to charlist. It passes null for the
     * file, so only the stream feeds the parser.
     */
    public void getAllCharacters(UniqueCharacterSet charlist) throws TestFileFormatException, IOException {
        DataTest test = DataTest.fromStream(this.getInputStream(), null);
        for (Question question : test.getQuestions()) {
            charlist.addAllFromString(question.getQuestion());
            for (Answer answer : question.getAnswers()) {
                charlist.addAllFromString(answer.getAnswerRaw());
            }
        }
    }
}
