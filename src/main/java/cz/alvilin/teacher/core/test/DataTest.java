package cz.alvilin.teacher.core.test;

import cz.alvilin.teacher.core.Answer;
import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.utils.SenderListener;
import cz.alvilin.teacher.swing.utils.Settings;
import cz.alvilin.teacher.swing.utils.TestSpecificSettings;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.SequenceInputStream;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Most important structure of the tests that holds questions and test metadata The test is filled with
 * {@link Question} and {@link Answer}. The test can be created and easily filled by adding
 * {@link #addQuestion(Question)}
 * 
 */
public class DataTest {

	/**
	 * Owned list behind the read-only view from getQuestions(); every change marks the test as
	 * needing save.
	 */
	protected List<Question>			questions;
	protected String					name;
	public static final char			NEWLINE		= '\n';

	/**
	 * The file starts with this header immediately followed by the test name on the same line,
	 * with no separator.
	 */
	private static final String			HEADER		= "TESTv1";
	/**
	 * Same length as HEADER, so the one fixed-size read in fromStream can recognise either format.
	 */
	private static final String			XMLHEADER	= "<?xml ";
	private static final Charset		CHARSET		= Charset.forName("utf8");

	/**
	 * Path to the test. This path is {@link File#isAbsolute()} unless it is a virtual {@link DataTest}, for
	 * example in memory test.
	 */
	private File						path;

	/**
	 * A relative path is resolved against the dictionary directory. It is used as the key for
	 * test-specific settings.
	 */
	private File						absolutePath;

	/**
	 * Redonly list of questions to protect modification by NotifiableIterator
	 */
	private List<Question>				questionsRo;

	/**
	 * The question collection is copied, so the caller's collection is never held by this test.
	 */
	private DataTest(String name, Collection<Question> questions, File path) {
		this.name = name;
		setPath(path);
		this.questions = new ArrayList<Question>(questions);
	}

	public DataTest(String name) {
		this(name, null);
	}

	public DataTest(String name, File path) {
		this(name, new ArrayList<Question>(), path);
	}

	/**
	 * Adds the question to the test (to the end)
	 * 
	 * @param q
	 *            question to be added (non-null)
	 */
	public void addQuestion(Question q) {
		// Appends at index size(), which insertQuestion accepts as a valid position.
		insertQuestion(q, getQuestions().size());
	}

	public Question getQuestionAt(int index) {
		return questions.get(index);
	}

	public void removeQuestionAt(int index) {
		Question qToRemove = getQuestionAt(index);
		assert qToRemove.getAccessor() == this;
		removeQuestion(qToRemove);
	}

	public boolean removeQuestion(final Question q) {
		if (q == null) {
			throw new IllegalArgumentException("Param q can't be null");
		}
		// The question is detached only when it was really in this test, so it can then be
		// inserted into another test.
		if (questions.remove(q)) {
			setNeedSave(true);
			q.setAccessor(null);
			return true;
		}
		return false;
	}

	public void writeFile(File file) throws IOException {
		Writer fw = null;
		try {
			// Always UTF-8, matching fromStream, whatever the platform's default charset.
			fw = new OutputStreamWriter(new FileOutputStream(file), CHARSET);
			fw.write(HEADER);
			fw.write(name);
			fw.write(NEWLINE);
			for (Question q : questions) {
				q.write(fw);
			}
		}
		finally {
			if (fw != null) fw.close();
		}
	}

	public int count() {
		return questions.size();
	}

	/**
	 * Reads a test in the plain format: the header and name, then blocks of a question line and
	 * answer lines, each block ended by a blank line. Returns a clean test, with needSave false.
	 */
	public static DataTest fromStream(InputStream fis, File pathname) throws IOException,
			TestFileFormatException {
		if (fis == null) {
			throw new IllegalArgumentException("Param fis can't be null");
		}

		BufferedReader fr = null;

		String name = null;
		DataTest accessor = null;

		try {

			// verze
			// The header is read from the stream itself, so the XML reader gets it back in front of
			// the untouched rest of the stream.
			byte[] buf = new byte[HEADER.length()];
			fis.readNBytes(buf, 0, buf.length);
			String readHeader = new String(buf, CHARSET);
			if (!HEADER.equals(readHeader)) {
				if (XMLHEADER.equals(readHeader)) {
					return XmlDataTest.fromStream(new SequenceInputStream(new ByteArrayInputStream(buf), fis), pathname);
				}
				throw new TestFileFormatException(readHeader);
			}
			fr = new BufferedReader(new InputStreamReader(fis, CHARSET));

			// jmeno testu
			name = fr.readLine();

			// Created before the questions are read so that each parsed Question gets this test as
			// its accessor.
			accessor = new DataTest(name, pathname);
			Question q;
			do {
				// add questions till EOF
				q = accessor.readQuestion(fr);
				if (q != null) {
					accessor.addQuestion(q);
				}
			} while (q != null);
			// eof

		}
		finally {
			if (fr != null) {
				fr.close();
			}
			if (accessor != null) {
				// addQuestion marked the test dirty while loading. Reset that so a freshly read
				// test does not show as unsaved.
				accessor.setNeedSave(false);
			}
		}

		return accessor;
	}

	@Override
	public String toString() {
		// An unsaved test is shown with a leading "* ", for example "* Verbs".
		if (needSave) {
			return "* " + this.name;
		}
		else {
			return this.name;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		this.needSave = true;
	}

	/**
	 * Valid indices are 0..size() inclusive. A question may belong to only one DataTest at a time,
	 * so take it out of its old test before moving it.
	 */
	public void insertQuestion(Question q, int i) {
		if (q == null) {
			throw new IllegalArgumentException("Param q can't be null");
		}

		if (i < 0 || i > questions.size()) {
			throw new IllegalArgumentException("Index " + i + " is out of the range.");
		}
		if (q.getAccessor() != this) {
			// different accessor
			if (q.getAccessor() != null) {
				throw new IllegalArgumentException(
						"The question is containted in another accesor. Remove it from that one or clone the question first.");
			}
			// no accessor
			// set new accessor
			q.setAccessor(this);
		}
		questions.add(i, q);
		setNeedSave(true);
	}

	public File getPath() {
		return path;
	}

	public void setPath(File path) {
		if (path == null) {
			this.path = null;
			absolutePath = null;
			return;
		}
		this.path = path;
		if (!path.isAbsolute()) {
			// Example: path "a/b.txt" becomes "<dictDir>/a/b.txt". A new path also forces the data
			// to be loaded again.
			this.absolutePath = new File(Settings.INSTANCE.getDictDir().getAbsolutePath() + "/" + path);
		}
		else {
			this.absolutePath = path;
		}
		needLoad = true;
	}

	public String getPathString() {
		if (path == null) {
			return "";
		}
		else {
			return path.getAbsolutePath();
		}
	}

	public TestSpecificSettings getTestSpecificSettings() {
		return TestSpecificSettings.get(absolutePath);
	}

	/**
	 * Lazily wrapped, unmodifiable view: it reflects later inserts and removals, but callers
	 * cannot change the list through it.
	 */
	public List<Question> getQuestions() {
		if (this.questionsRo == null) {
			questionsRo = Collections.unmodifiableList(questions);
		}
		return this.questionsRo;
	}

	/**
	 * Returns null at EOF or when the question line is blank, which is how fromStream stops. The
	 * question and answer lines are trimmed. A question with no answers gets an empty array.
	 */
	public Question readQuestion(BufferedReader reader) throws IOException {
		String question = reader.readLine();
		if (question == null || "".equals(question)) {
			return null;
		}
		ArrayList<Answer> answers = new ArrayList<Answer>();
		String line;
		do {
			line = reader.readLine();
			if (line != null && !"".equals(line)) {
				answers.add(new Answer(line.trim()));
			}
		} while (line != null && !"".equals(line));
		return new Question(this, question.trim(), answers.toArray(new Answer[answers.size()]));
	}

	public static DataTest createNewEmpty() {
		return new DataTest("");
	}

	private boolean	needSave = false;

	public boolean isNeedSave() {
		return this.needSave;
	}

	public void setNeedSave(boolean needSave) {
		this.needSave = needSave;
	}

	private boolean				needLoad	= true;
	private TestLanguage		langDefs;
	private TestLocation		testLocation;

	public void flush() {
		needLoad = true;
	}

	public TestLanguage getLanguageDefinitions() {
		if (langDefs == null) {
			// Created lazily. Any change to the language settings marks the test as needing save.
			langDefs = new TestLanguage(new SenderListener<TestLanguage>() {

				@Override
				public void changed(TestLanguage sender) {
					DataTest.this.setNeedSave(true);
				}
			});
		}
		return langDefs;
	}

	/**
	 * Performs test validation. The generated messages are the same as messages used by
	 * {@link #isValid()} method.
	 * 
	 * @return new non-null validation result
	 */
	public ValidationResult validate() {
		ValidationResult vr = new ValidationResult();
		// Makes the next access load the test configuration again, so validation does not use
		// cached settings.
		flush(); // force reload tese data to get up to date test config
		try {
			if (path == null || path.getPath().length() < 1) {
				vr.addError("Path of the test is not set. Can't save nor load test");
			}

			else if (!absolutePath.exists()) {
				vr.addError("The path {0} to the test is invalid.", absolutePath);
			}
			else {
				if (getQuestions().size() < 1) {
					vr.addError("The test is empty and has no questions. ");
				}
				String testdir = Settings.INSTANCE.getDictDir().getCanonicalPath();
				// Content is checked only for tests inside the dictionary directory. Both paths
				// are compared in canonical form, so links and ".." do not affect the prefix
				// match.
				if (!absolutePath.getCanonicalPath().startsWith(testdir)) {
					vr.addWarn("Test location {0} is not included Dict directory {1}", path, testdir);
				}
				else {
					validateTestContent(vr);
				}
			}

			// The language checks run even when the path checks above failed.
			LanguageDefinition al = getLanguageDefinitions().getAnswerLanguage();
			LanguageDefinition ql = getLanguageDefinitions().getQuestionLanguage();
			if (al.equals(LanguageDefinition.DEFAULT)) {
				vr.addWarn("The learning language (for answers) is not set.");
			}
			if (ql.equals(LanguageDefinition.DEFAULT)) {
				vr.addWarn("The source language (for question) is not set.");
			}
			if (name == null || name.length() < 1 || " ".equals(name)) {
				vr.addWarn("Test name is not set.");
			}
			// LanguageDefinition equality compares only the language code.
			if (ql.equals(al)) {
				vr.addWarn("The language for questions and answers is the same: {0}", ql);
			}
		}
		catch (Throwable e) {
			// Any failure, including errors, is recorded in the result instead of being thrown, so
			// validate() always returns a result.
			vr.addUnexpectedException("Validation test", e);
		}
		return vr;
	}

	/**
	 * Validates test content. All messages are relative to the question. All errors should be the same. It
	 * contains checking for kind of duplicated questions, duplicated questions and other
	 * 
	 * @param vr
	 *            validation result instance. The instance holds reverence to exceptions and calleris
	 *            responsible for both creating and handling it.
	 */
	private void validateTestContent(ValidationResult vr) {
		// i is the 1-based position of the question, used in the messages.
		int i = 0;
		Set<String> qs = new HashSet<String>();
		Set<String> qsUp = new HashSet<String>();
		for (Question q : getQuestions()) {
			i++;
			final String question = q.getQuestion();
			String questionTrace = MessageFormat.format("Question: `{0}` Answer:`{1}` (in order {2}): ",
					question, q.getAnswerRaw(), i);
			vr.addValidationResult(questionTrace, q.validate());
			if (question != null) {// on null question toUpperCase would throw NPE
				final String qUpper = question.toUpperCase();
				// An exact repeat is an error. A repeat that differs only in case is a warning.
				// Both sets keep growing, so the third copy is reported too.
				if (qs.contains(question)) {
					vr.addError(questionTrace + " is duplicated (the same question).");
				}
				else if (qsUp.contains(qUpper)) {
					vr.addWarn(questionTrace + " is duplicated when ignoring case (the same question)");
				}
				qs.add(question);
				qsUp.add(qUpper);
			}
		}
	}

	public boolean isValid() {
		// Warnings do not make a test invalid. Only errors count.
		return validate().getErrors().size() < 1;
	}

	protected boolean isNeedLoad() {
		return this.needLoad;
	}

	protected void setNeedLoad(boolean needLoad) {
		this.needLoad = needLoad;
	}

	public TestLocation getTestLocation() {
		return this.testLocation;
	}

	public void setTestLocatin(TestLocation loc) {
		this.testLocation = loc;
	}

	public TestsFactory getTestFactory() {
		if (testLocation == null) {
			return null;
		}
		else {
			return testLocation.getFactory();
		}
	}
}
