package cz.alvilin.teacher.core.strategy;

import cz.alvilin.teacher.core.NotifiableIterator;
import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.stats.StatStatus;
import cz.alvilin.teacher.core.test.SmartTestIterator;
import cz.alvilin.teacher.swing.utils.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Strategy ordering questions by their difficulty. First every due question is tested (new words
 * are always due), then the ones answered with a status flag are trained, and at last all learnt
 * words are overlearnt. The difficulty and the schedule are those of
 * {@link ChunkedDifficultyBasedStrategy}, which does the same in chunks.
 * 
 */
public class DifficultyBasedStrategy extends AbstractStrategy {

	/**
	 * TESTING asks due questions and collects those answered with a status flag. TRAINING drills
	 * the collected ones. OVERLEARNING runs over the learnt words when nothing is left to train. A
	 * run that begins in TRAINING has nothing collected, so it asks the learnt words only.
	 */
	protected enum Stage {
		TESTING, TRAINING, OVERLEARNING
	}

	protected Stage stage;
	private String status = "";
	private final List<Question> forTraining = new ArrayList<Question>();
	private Question currentQuestion;
	private NotifiableIterator iterator;
	private int overlearningTurn;
	private List<Question> lastQuery = null;

	/**
	 * {@link Strategy#getNext(List)}
	 */
	@Override
	public Question getNext(List<Question> questions) {
		// Identity check, so a new list (a new run) starts from the beginning.
		if (lastQuery != questions) {
			resetStrategy();
		}
		lastQuery = questions;
		if (stage == Stage.TESTING) {
			// Shuffling before the stable sort randomizes questions with equal scheduled times.
			randomize(questions);
			Collections.sort(questions, new ChunkedDifficultyBasedStrategy.ScheludeTimeComparator());
			int due = 0;
			for (; due < questions.size()
					&& ChunkedDifficultyBasedStrategy.calculateScheludedTime(questions.get(due)) <= System
							.currentTimeMillis(); due++) {
			}
			if (due > 0) {
				status = String.format(Settings.i18nText("strategy_DifficultyBasedStrategy_status_testing"), due,
						forTraining.size());
				currentQuestion = questions.get(0);
				return currentQuestion;
			}
			switchToTrainingMode();
		}
		// A run that begins in TRAINING has no iterator yet.
		if (stage == Stage.TRAINING && iterator == null) {
			switchToTrainingMode();
		}
		if (stage == Stage.TRAINING) {
			if (iterator.hasNext()) {
				status = String.format(Settings.i18nText("strategy_DifficultyBasedStrategy_status_training"),
						iterator.getStatusText());
				currentQuestion = iterator.next();
				return currentQuestion;
			}
			stage = Stage.OVERLEARNING;
			iterator = null;
		}
		// Overlearning runs over the learnt words (those with stats) repeatedly, reshuffling and
		// counting a turn each pass. When no word is learnt yet, all words are taken. The list is
		// a copy, so questions the caller drops from its list don't shift the iterator.
		if (iterator == null || !iterator.hasNext()) {
			overlearningTurn++;
			List<Question> learnt = new ArrayList<Question>();
			for (Question q : questions) {
				if (q.getLastSeenTime() > 0) {
					learnt.add(q);
				}
			}
			if (learnt.isEmpty()) {
				learnt.addAll(questions);
			}
			randomize(learnt);
			iterator = new SmartTestIterator(learnt);
		}
		status = String.format(Settings.i18nText("strategy_DifficultyBasedStrategy_status_overlearning"),
				overlearningTurn, iterator.getStatusText());
		currentQuestion = iterator.next();
		return currentQuestion;
	}

	/**
	 * An empty training set goes straight to overlearning.
	 */
	private void switchToTrainingMode() {
		if (forTraining.isEmpty()) {
			stage = Stage.OVERLEARNING;
			iterator = null;
		} else {
			stage = Stage.TRAINING;
			randomize(forTraining);
			iterator = new SmartTestIterator(forTraining);
		}
	}

	/**
	 * {@link Strategy#getStatusText() }
	 */
	@Override
	public String getStatusText() {
		return status;
	}

	/**
	 * {@link Strategy#notify(EnumSet) }
	 */
	@Override
	public void notify(EnumSet<StatStatus> status) {
		assert currentQuestion != null;
		if (stage == Stage.TESTING) {
			// An empty status set, or a question that wants skipping, is not collected.
			if (status.isEmpty() || currentQuestion.isSkipDesired()) {
				return;
			}
			forTraining.add(currentQuestion);
		} else if (iterator != null) {
			iterator.notify(status);
		}
	}

	/**
	 * Reset strategy
	 */
	protected void resetStrategy() {
		this.status = "";
		this.stage = Stage.TESTING;
		overlearningTurn = 0;
		forTraining.clear();
		iterator = null;
		currentQuestion = null;
	}

}
