/*
 * fromStream unmarshals a Test and rebuilds it as a DataTest with one Question per Query and one
 * Answer per XML answer. It copies word types and accents into int arrays and resolves the
 * language code through TestsFactory.INSTANCE. saveAsXml walks the same structure in the other
 * direction, and needsDegradationForTestv1 reports whether any answer carries word types or
 * accents. All JAXB work shares one lazily created context.
 */
package cz.alvilin.teacher.core.test;

import cz.alvilin.teacher.core.Answer;
import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.xml.Query;
import cz.alvilin.teacher.xml.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Converts between DataTest and the JAXB classes in cz.alvilin.teacher.xml.
 */
public class XmlDataTest {
	public static JAXBContext context;

	/**
	 * Created on first use and cached; if creation fails, the error is printed, null is returned,
	 * and the next call tries again.
	 */
	public static JAXBContext getContext() {
		if (context == null) {
			try {
				context = JAXBContext.newInstance("cz.alvilin.teacher.xml");
			} catch (JAXBException e) {
				// TODO: Add logging
				e.printStackTrace();
			}
		}
		return context;
	}

	private XmlDataTest() {
	}

	public static DataTest fromStream(InputStream stream, File pathname) throws TestFileFormatException {
		try {
			final Unmarshaller unmarshaller = getContext().createUnmarshaller();
			Test test = (Test) unmarshaller.unmarshal(stream);

			DataTest result = new DataTest(test.getName(), pathname);
			// getLang runs check on the shared factory, so INSTANCE needs a root added first or
			// this throws IllegalStateException. An unknown code gives null, which the setter
			// turns into DEFAULT.
			LanguageDefinition lang = TestsFactory.INSTANCE.getLang(test.getLangcode());
			result.getLanguageDefinitions().setAnswerLanguage(lang);
			for (Query q : test.getQuery()) {
				Answer[] answers = new Answer[q.getAnswer().size()];
				for (int j = 0; j < answers.length; j++) {
					cz.alvilin.teacher.xml.Answer a = q.getAnswer().get(j);
					int[] wordTypes = new int[a.getWordType().size()];
					for (int i = 0; i < wordTypes.length; i++) {
						wordTypes[i] = a.getWordType().get(i);
					}

					int[] accents = new int[a.getAccents().size()];
					for (int i = 0; i < accents.length; i++) {
						// intValue keeps only the low 32 bits of accent values that do not fit in
						// an int.
						accents[i] = a.getAccents().get(i).intValue();
					}
					answers[j] = new Answer(a.getValue(), wordTypes, accents);
				}
				Question question = new Question(result, q.getQuestion(), answers);
				result.questions.add(question);
			}
			return result;
		} catch (JAXBException exc) {
			throw new TestFileFormatException();
		}
	}

	/**
	 * The language code is taken from the first question, so an empty test is written without one.
	 * JAXB errors are thrown as IOException, like IO errors.
	 */
	public static void saveAsXml(DataTest test, File file) throws IOException {
		// 1. Convert DataTest->XmlTest
		Test root = new Test();
		root.setName(test.getName());
		{
			// Queries
			Question first = test.getQuestions().iterator().hasNext() ? test.getQuestions().iterator().next()
					: null;
			LanguageDefinition langDef = null;
			if (first != null) {
				langDef = first.getLangDef();// assume all queries have the
												// same lang
				if (langDef != null) {
					root.setLangcode(langDef.getLangcode());
				}
			}

			for (Question q : test.getQuestions()) {
				// Compares by identity and only runs with assertions enabled; otherwise questions
				// with another language are written under the first question's code.
				assert q.getLangDef() == langDef;
				Query xmlQuery = new Query();
				xmlQuery.setQuestion(q.getQuestion());
				for (Answer a : q.getAnswers()) {
					cz.alvilin.teacher.xml.Answer xmlAnswer = new cz.alvilin.teacher.xml.Answer();
					xmlAnswer.setValue(a.getAnswerRaw());
					// A null array writes no elements, just like an empty one, so the two cannot
					// be told apart after a round trip.
					if (a.getWordTypes() != null) {
						for (int i = 0; i < a.getWordTypes().length; i++) {
							xmlAnswer.getWordType().add((short) a.getWordTypes()[i]);
						}
					}
					if (a.getAccents() != null) {
						for (int i = 0; i < a.getAccents().length; i++) {
							xmlAnswer.getAccents().add(BigInteger.valueOf(a.getAccents()[i]));
						}
					}
					xmlQuery.getAnswer().add(xmlAnswer);
				}
				root.getQuery().add(xmlQuery);
			}
		}

		// 2. Lets marshall the Xml
		OutputStream out = null;
		try {
			Marshaller marshaller = getContext().createMarshaller();
			// Marshalled in memory first, so a failure leaves the file as it was.
			ByteArrayOutputStream xml = new ByteArrayOutputStream();
			marshaller.marshal(root, xml);
			// The file is opened, and truncated, only once marshalling has succeeded; an IO error
			// during writeTo can still leave it partly written.
			out = new FileOutputStream(file);
			xml.writeTo(out);
		} catch (JAXBException ex) {
			throw new IOException("Error writing the test as XML", ex);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	public static boolean needsDegradationForTestv1(DataTest test) {
		for (Question q : test.getQuestions()) {
			for (Answer a : q.getAnswers()) {
				// Only tests for non-null arrays, so an answer with empty word-type or accent
				// arrays counts too.
				if ((a.getWordTypes() != null) || (a.getAccents() != null)) {
					return true;
				}
			}
		}
		return false;
	}

}
