package cz.alvilin.teacher.core.strategy;

import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.stats.StatStatus;

import java.util.EnumSet;
import java.util.List;

/**
 * Interface for learning strategy
 * 
 *
 */
public interface Strategy {

	/**
	 * This method should return next question, which will be presented to user. 
	 * Questions are presented again each time calling this method, so if is presented
	 * question it should be removed from list. On the other hand if user have 
	 * already translate this word, the word should be present to user again.
	 * @param questions
	 * @return next Question or null if there is no possible question
	 */
	public abstract Question getNext(List<Question> questions);

	/**
	 * @return Status information about strategy.
	 */
	public abstract String getStatusText();

	/**
	 * Allows strategy to be aware of, if student answered correctly.
	 * @param status of last question.
	 */
	public abstract void notify(EnumSet<StatStatus> status);

	/**
	 * Call strategy initialization (do nothing by default, but it is called when using the strategy).
	 * this is right time for user preferences.
	 */
	public void initialize();

}
