package cz.alvilin.teacher.core.strategy;

import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.stats.StatStatus;
import cz.alvilin.teacher.core.stats.StatsItem;
import cz.alvilin.teacher.core.test.LanguageDefinition;
import cz.alvilin.teacher.swing.utils.Settings;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * Strategy for training new words only
 * 
 */
public class NewWordsOnlyStrategy  extends AbstractStrategy {

	private String status="";

	/**
	 * {@link Strategy#getNext(List)}
	 */
	@Override
	public Question getNext(List<Question> questions) {
		status = String.format(Settings.i18nText("strategy_NewWordsOnlyStrategy_status"),questions.size());
		// Removes every question that fails the check from the caller's list, so later calls skip
		// them. The returned question stays in the list until it gains stats.
		for(Iterator<Question> iterator = questions.iterator();//There is no need to collect them in next time
		iterator.hasNext();){
			Question q = iterator.next();
			if (shouldPass(q)) return q;
			iterator.remove();
		}
		return null;
	}

	/**
	 * Method checks if question should be trained.
	 * @param q question to check
	 * @return true if question should be trained
	 */
	private boolean shouldPass(Question q) {
		List<StatsItem> stats = q.getStats();
		assert stats!=null;
		// A question counts as new only with no stats and a single-word answer. A missing language
		// definition uses DEFAULT.
		if (stats.size() > 0) return false;
		String answer = q.getAnswer();
		LanguageDefinition langDef = q.getLangDef();
		if (langDef == null) langDef = LanguageDefinition.DEFAULT;
		String[] answerWords = langDef.splitToWords(answer);
		if (answerWords.length > 1) return false;
		return true;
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
		return status;
	}
}
