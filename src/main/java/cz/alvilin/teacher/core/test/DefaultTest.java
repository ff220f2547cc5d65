/*
 * Holds an editable, ordered list of questions under a fixed name, used as a working test that can
 * be filled from several data tests, trimmed, shuffled and reversed. The list field is shared by
 * all methods, and getQuestions exposes it only as a read-only view.
 */
package cz.alvilin.teacher.core.test;

import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.swing.utils.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DefaultTest implements ITest {

	List<Question>		questions	= new ArrayList<Question>();
	private final String	name;
	private List<Question> questionsRo;

	/**
	 * A null name is replaced by the localized default name for a new test, so getName never
	 * returns null.
	 */
	public DefaultTest(String name) {
		if (name == null) {
			name = Settings.i18nText("testeditor_newtestname");
		}
		this.name = name;
	}

	public DefaultTest() {
		this(null);
	}

	@Override
	public int count() {
		return questions.size();
	}

	public String getName() {
		return name;
	}

	@Override
	public Iterator<Question> iterator() {
		return questions.iterator();
	}

	/**
	 * Keeps only the questions whose 1-based position is in indicies, in their original order; for
	 * questions A, B, C, D and indicies [1, 3] the result is A, C. An empty list removes every
	 * question.
	 */
	@Override
	public void cut(List<Integer> indicies) {
		List<Question> backup = new ArrayList<Question>(questions);
		questions.clear();
		int i = 0;
		for (Question q : backup) {
			i++;
			if (indicies.contains(i)) {
				questions.add(q);
			}
		}
	}

	@Override
	public void shuffle() {
		Collections.shuffle(questions);
	}

	@Override
	public void reverse() {
		for (Question q : questions) {
			q.reverse();
		}
	}

	/**
	 * The read-only view is created once and wraps the live list, so it reflects later adds, cuts
	 * and shuffles.
	 */
	@Override
	public List<Question> getQuestions() {
		if (questionsRo == null) {
			questionsRo = Collections.unmodifiableList(questions);
		}
		return questionsRo;
	}

	/**
	 * Each data test's questions go through addQuestions, so a question already present is not
	 * added twice.
	 */
	@Override
	public void addTests(Collection<DataTest> dataTests) {
		if (dataTests == null) {
			throw new IllegalArgumentException("Param dataTests can't be null");
		}
		if (dataTests.size() < 1) {
			return;
		}
		for (DataTest t : dataTests) {
			addQuestions(t.getQuestions());
		}
	}

	@Override
	public void addQuestions(Question... questions) {
		addQuestions(Arrays.asList(questions));
	}

	@Override
	public void addQuestions(Collection<Question> newQuestions) {
		// Appended after the questions already held. Duplicates, by Question.equals, are dropped and
		// the first occurrence order is kept.
		Set<Question> qSet = new LinkedHashSet<Question>(questions);
		qSet.addAll(newQuestions);
		questions.clear();
		questions.addAll(qSet);

	}

	@Override
	public void clearQuestions() {
		questions.clear();
	}

}
