package cz.alvilin.teacher.core.strategy;

import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.stats.StatStatus;
import cz.alvilin.teacher.swing.utils.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Strategy words every word but only once.
 * 
 */
public class EveryWordOnceStrategy extends AbstractStrategy {

	private List<Question> lastQuery = null;
	private List<Question> currentList = null;
	private int index = 0;
	private String status = "";

	/**
	 * {@link Strategy#getNext(List)}
	 */
	@Override
	public Question getNext(List<Question> questions) {
		if (lastQuery != questions) {
			resetStrategy();
			lastQuery = questions;
			// A copy, so questions the caller drops from its list (skipped ones) don't shift the
			// index past the next word.
			currentList = new ArrayList<Question>(questions);
			Collections.shuffle(currentList);
		} else {
			assert lastQuery.size() == questions.size();
		}
		// Each question is returned once. After that, null is returned until a different list
		// object is passed.
		if (index < currentList.size()) {
			status = String.format(Settings.i18nText("strategy_EveryWordOnceStrategy_status"),index + 1,currentList.size());
			return currentList.get(index++);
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
	}

	/**
	 * Reset strategy
	 */
	protected void resetStrategy() {
		this.status = "";
		index = 0;
	}

}
