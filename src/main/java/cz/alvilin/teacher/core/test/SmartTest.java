/*
 * Wraps another test and forwards counting, trimming, shuffling, reversing, adding and clearing to
 * it. Only iteration differs: it walks the parent's questions with SmartTestIterator, which
 * inserts repeat steps after feedback about each answer.
 */
package cz.alvilin.teacher.core.test;

import cz.alvilin.teacher.core.Question;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SmartTest implements ITest {

	private final ITest	parentTest;

	public SmartTest(ITest srcTest) {
		super();
		if (srcTest == null) {
			throw new IllegalArgumentException("Param srcTest can't be null");
		}
		this.parentTest = srcTest;
	}

	@Override
	public int count() {
		return parentTest.getQuestions().size();
	}

	@Override
	public void cut(List<Integer> indicies) {
		parentTest.cut(indicies);
	}

	@Override
	public List<Question> getQuestions() {
		return parentTest.getQuestions();
	}

	@Override
	public void reverse() {
		parentTest.reverse();
	}

	@Override
	public void shuffle() {
		parentTest.shuffle();
	}

	@Override
	public Iterator<Question> iterator() {
		// The iterator is built on the list the parent returns at this moment; its steps are sized
		// to that list's length.
		return new SmartTestIterator(getQuestions());
	}

	@Override
	public void addQuestions(Question... questions) {
		parentTest.addQuestions(questions);
	}

	@Override
	public void addQuestions(Collection<Question> questions) {
		parentTest.addQuestions(questions);

	}

	/**
	 * Data tests are neither stored nor passed to the parent here.
	 */
	@Override
	public void addTests(Collection<DataTest> dataTests) {
		// no test
	}

	@Override
	public void clearQuestions() {
		parentTest.clearQuestions();

	}

}
