/*
 * Combines the questions of several data tests into one fixed array under a joined name, and hands
 * iteration to StatsTestIterator with the strategy given at load time. The set cannot be changed
 * afterwards: cut, shuffle, reverse, add and clear throw UnsupportedOperationException, and
 * addTests is ignored.
 */
package cz.alvilin.teacher.core.test;

import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.strategy.Strategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class StatsTest implements ITest {

	Question[]	questions;
	private String name;
	/**
	 * Set once by the constructor and checked there to be non-null.
	 */
	Strategy	strategy;

	private StatsTest(Strategy strategy) {
		super();
		if (strategy == null) {
			throw new IllegalArgumentException("Param strategy can't be null");
		}
		this.strategy = strategy;
	}

	/**
	 * tests and streamNames are parallel arrays, each stream name being the path of the test at
	 * the same index. With reverse set, each question is reversed in place, so the change is also
	 * seen through the source data test.
	 */
	public static ITest load(DataTest[] tests, String[] streamNames, boolean reverse, Strategy strategy) {
		assert tests.length == streamNames.length;
		StatsTest statsTest = new StatsTest(strategy);
		final String SEPARATOR = "; ";

		final StringBuilder nameBuilder = new StringBuilder();

		final ArrayList<Question> questions = new ArrayList<Question>();
		for (int i = 0; i < streamNames.length; i++) { // add names the questions came from
			nameBuilder.append(tests[i].getName());
			nameBuilder.append(SEPARATOR);
			for (int j = 0; j < tests[i].count(); j++) {
				final Question q = tests[i].getQuestionAt(j);
				if (reverse) q.reverse();
				// Runs only with assertions enabled; it checks that the question's owning test was
				// loaded from the matching stream name.
				assert q.getAccessor().getPath().getPath().equals(streamNames[i]);
				questions.add(q);
			}
		}
		statsTest.questions = new Question[questions.size()];
		questions.toArray(statsTest.questions);
		// Needs at least one test so there is a trailing separator to remove; tests named A and B
		// give "A; B; " and then "A; B".
		nameBuilder.setLength(nameBuilder.length() - SEPARATOR.length()); // remove last separator
		statsTest.name = nameBuilder.toString();
		return statsTest;
	}

	@Override
	public int count() {
		return questions.length;
	}

	public String getName() {
		return name;
	}

	@Override
	public Iterator<Question> iterator() {
		assert strategy != null;
		return new StatsTestIterator(questions, strategy);
	}

	@Override
	public void cut(List<Integer> indicies) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Question> getQuestions() {
		// Each call copies the array into a new unmodifiable list, so callers cannot alter the
		// array through it.
		ArrayList<Question> ql = new ArrayList<Question>(Arrays.asList(questions));
		return Collections.unmodifiableList(ql);
	}

	@Override
	public void reverse() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void shuffle() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addQuestions(Question... questions) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addQuestions(Collection<Question> questions) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addTests(Collection<DataTest> dataTests) {
		// ignored
	}

	@Override
	public void clearQuestions() {
		throw new UnsupportedOperationException();
	}

}
