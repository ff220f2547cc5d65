/*
 * Contract shared by the question sets a learning session runs through: count, trim by position,
 * shuffle, reverse, add, clear and iterate questions.
 */
package cz.alvilin.teacher.core.test;

import cz.alvilin.teacher.core.Question;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public interface ITest {

	int count();

	void cut(List<Integer> indicies);

	void shuffle();

	List<Question> getQuestions();

	void reverse();

	void addQuestions(Question... questions);

	void addQuestions(Collection<Question> questions);

	void clearQuestions();

	Iterator<Question> iterator();

	void addTests(Collection<DataTest> dataTests);

}
