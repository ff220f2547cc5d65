package cz.alvilin.teacher.core.strategy;

import cz.alvilin.teacher.core.NotifiableIterator;
import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.stats.StatStatus;
import cz.alvilin.teacher.core.test.SmartTestIterator;
import cz.alvilin.teacher.swing.utils.Settings;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Tries to train all words
 * 
 */
public class TrainAllWordsStrategy  extends AbstractStrategy {

	private List<Question> lastQuery = null;
	private NotifiableIterator iterator;
	private String status = "";

	/**
	 * {@link Strategy#getNext(List)}
	 */
	@Override
	public Question getNext(List<Question> questions) {
		// A different list object discards the iterator and starts over.
		if (lastQuery != questions) {
			resetStrategy();
		} else {
			assert lastQuery.size() == questions.size();
		}
		lastQuery = questions;
		// One iterator per list. Once it is exhausted, null is returned until a different list is
		// passed. The iterator gets a copy, so questions the caller drops from its list don't shift it.
		if (iterator == null) {
			randomize(questions);
			iterator = new SmartTestIterator(new ArrayList<Question>(questions));
		}
		if (iterator.hasNext()) {
			status = String.format(Settings.i18nText("strategy_TrainAllWordsStrategy_status"),iterator.getStatusText());
			return iterator.next();
		}
		return null;
	}

	/**
	 * {@link Strategy#getStatusText() }
	 */
	@Override
	public String getStatusText() {
		return status;
	}

	/**
	 * {@link Strategy#notify(EnumSet)  }
	 */
	@Override
	public void notify(EnumSet<StatStatus> status) {
		// Notifications arriving before the first getNext are ignored.
		if (iterator!=null)
			iterator.notify(status);
	}
	
	/**
	 * Reset strategy
	 */
	protected void resetStrategy() {
		this.status = "";
		iterator = null;
	}
}
