package cz.alvilin.teacher.core.strategy;

import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.stats.StatStatus;

import java.util.EnumSet;
import java.util.List;

/**
 * Strategy ordering questions by time of last seen. 
 * 
 */
public class LastSeenStrategy  extends AbstractStrategy {

	/**
	 * {@link Strategy#getNext(List)}
	 */
	@Override
	public Question getNext(List<Question> questions) {
		// Least recently seen first, ties broken randomly. This reorders the caller's list and
		// throws on an empty list.
		sortByTimeRandom(questions);
		return questions.get(0);
	}
	
	/**
	 * {@link Strategy#notify(EnumSet)  }
	 */
	@Override
	public void notify(EnumSet<StatStatus> status) {
	}
	
	/**
	 * {@link Strategy#getStatusText() }
	 */
	@Override
	public String getStatusText() {
		return "";
	}
	
}
