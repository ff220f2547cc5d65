package cz.alvilin.teacher.core.strategy;

import cz.alvilin.teacher.core.NotifiableIterator;
import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.stats.StatStatus;
import cz.alvilin.teacher.core.stats.StatsItem;
import cz.alvilin.teacher.core.test.SmartTestIterator;
import cz.alvilin.teacher.swing.utils.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Version of {@link cz.alvilin.teacher.core.strategy.DifficultyBasedStrategy DifficultyBasedStrategy}
 * strategy which works in cycle. In cycles there are changes between testing
 * unknown words and training new words.
 * 
 */
@SuppressWarnings("deprecation")
public class ChunkedDifficultyBasedStrategy extends AbstractStrategy {

	/**
	 * TESTING asks due questions and collects those answered with a status flag. TRAINING drills
	 * that chunk. OVERLEARNING runs when nothing is due and nothing was collected.
	 */
	protected enum Stage {
		TESTING, TRAINING, OVERLEARNING
	}

	/**
	 * Difficulty indexes the schedule array below. At difficulty 0 a question is due one day after
	 * last seen; at 5, forty days after.
	 */
	private static final long HOUR = 1000L*60L*60L;
	private static final long DAY = HOUR*24L;
	// 1 day, 3 days, 1 week, 2 weeks, 30 days, 40 days
	private static final long[] SCHELUDES = new long[] { DAY, DAY*3, DAY*7,DAY*14, DAY*30, DAY*40 };

	private String status;

	protected Stage stage;
	private int maxChunkSize = 25;
	private final boolean variableChunkSize;

	private final ArrayList<Question> forTraining = new ArrayList<Question>(25);
	private int chunkNumber;
	private Question currentQuestion;
	private NotifiableIterator iterator;
	private int trainingDay;
	private int overlearningTurn;

	/**
	 * Constructor
	 * @param maxChunkSize chunk size
	 */
	public ChunkedDifficultyBasedStrategy(int maxChunkSize) {
		this.variableChunkSize = false;
		this.maxChunkSize = maxChunkSize;
	}

	/**
	 * Constructor with variable chunk size. Which can be changed by user later.
	 */
	public ChunkedDifficultyBasedStrategy() {
		this.variableChunkSize = true;
	}

	/**
	 * Transform long represenatation of time to day.
	 * @param timestamp in ms
	 * @return day, at which question was seen
	 */
	public static int longToDay(long timestamp) {
		// Integer division of epoch milliseconds, so days break at UTC midnight. For example, two
		// days plus five milliseconds gives day 2.
		return (int) (timestamp / DAY);
	}

	/**
	 * Filter stats, to remove two questions, which are testes during one day
	 * it is kinda dirty works sometimes (not entirely, but for sufficiency)
	 * @param stats to filter
	 */
	@SuppressWarnings("unchecked")
	public static void filterStats(List<StatsItem> stats) {
		// Sorts and removes from the given list itself, not a copy.
		Collections.sort(stats, new Comparator() {

			@Override
			public int compare(Object o1, Object o2) {
				return Long.valueOf(((StatsItem) o1).getTimestamp())
						.compareTo(((StatsItem) o2).getTimestamp());
			}

		});
		int lastday = -1;
		// Keeps only the earliest answer of each day. The index advances only when nothing was
		// removed.
		for (int i = 0; i < stats.size();) {
			StatsItem stat = stats.get(i);
			int day = longToDay(stat.getTimestamp());
			if (day == lastday) {
				stats.remove(i);
			} else {
				i++;
				lastday = day;
			}
		}

	}

	/**
	 * Get difficulty
	 * @param q question
	 * @return difficulty
	 */
	public static int getDifficulty(Question q) {
		List<StatsItem> stats = q.getStats();
		// This changes the list returned by getStats.
		filterStats(stats);
		int wrong = 0;
		int help = 0;
		int correct = 0;
		for (StatsItem item: stats) {
			EnumSet<StatStatus> status = item.getStatus();
			if (status.contains(StatStatus.HELP_USED)) {
				help++;
				continue;
			}
			if (status.contains(StatStatus.WRONG_ANSWER)) {
				wrong++;
				continue;
			}
			correct++;
		}
		// An answer with both flags counts as help only. For example, 4 correct, 1 wrong and 1
		// help give 4-1-2=1. The result is clamped to 0..5.
		int difficulty = -wrong - (help * 2) + correct;
		if (difficulty < 0)
			difficulty = 0;
		if (difficulty >= SCHELUDES.length)
			difficulty = SCHELUDES.length - 1;
		return difficulty;
	}

	/**
	 * 
	 * @param q question
	 * @return suggested time when question should be asked
	 */
	public static long calculateScheludedTime(Question q) {
		return q.getLastSeenTime() + SCHELUDES[getDifficulty(q)];
	}

	static class ScheludeTimeComparator implements Comparator<Question> {

		@Override
		public int compare(Question o1, Question o2) {
			return Long.valueOf(calculateScheludedTime(o1)).compareTo(
					calculateScheludedTime(o2));
		}

	}

	private List<Question> lastQuery = null;

	/**
	 * {@link Strategy#getNext(List)}
	 */
	@Override
	public Question getNext(List<Question> questions) {
		// Identity check, so a new list with the same contents still resets everything.
		if (lastQuery != questions) {
			// query was changed reinitialize everything
			resetStrategy();
		} else {
			assert lastQuery.size() == questions.size();
		}
		lastQuery = questions;
		if (stage == Stage.TESTING) {
			// Shuffling before the stable sort randomizes questions with equal scheduled times.
			randomize(questions);
			Collections.sort(questions, new ScheludeTimeComparator());
			Question next = questions.get(0);
			// The list is sorted, so the loop stops at the first question not yet due. The count i
			// is used only for the status text.
			if (calculateScheludedTime(next) <= System.currentTimeMillis()) {
				int i = 0;
				for (; i < questions.size()
						&& calculateScheludedTime(questions.get(i)) <= System
								.currentTimeMillis(); i++) {
				}
				status = String.format(Settings.i18nText("strategy_ChunkedDifficultyBasedStrategy_status_testing"),
						i, forTraining.size(),maxChunkSize, chunkNumber);
				currentQuestion = next;
				return next;
			} else {
				switchToTrainingMode();

			}
		}
		if (this.trainingDay == 0) {
			this.trainingDay = longToDay(System.currentTimeMillis());
		}
		if (stage == Stage.TRAINING) {
			assert iterator != null;
			if (iterator.hasNext()) {
				status = String.format(Settings.i18nText("strategy_ChunkedDifficultyBasedStrategy_status_training"),
						iterator.getStatusText(),chunkNumber);
				currentQuestion = iterator.next();
				return currentQuestion;
			} else {
				// Switching between two chunk.
				chunkNumber++;
				iterator = null;
				forTraining.clear();
				stage = Stage.TESTING;
				// Recursion ends after one level. Either a question is due, or the empty chunk
				// switches to overlearning.
				return getNext(questions);
			}
		}
		// Overlearning runs over all questions repeatedly, reshuffling and counting a turn each
		// pass. The iterator gets a copy, so questions the caller drops from its list don't shift it.
		if (iterator == null || !iterator.hasNext()) {
			overlearningTurn++;
			Collections.shuffle(questions);
			iterator = new SmartTestIterator(new ArrayList<Question>(questions));
		}
		status = String.format(Settings.i18nText("strategy_DifficultyBasedStrategy_status_overlearning"),overlearningTurn, iterator.getStatusText());
		currentQuestion = iterator.next();
		return currentQuestion;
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
		assert currentQuestion != null;
		if (stage == Stage.TESTING) {
			// An empty status set, or a question that wants skipping, is not collected. Reaching
			// maxChunkSize switches to training at once.
			if (status.isEmpty()||currentQuestion.isSkipDesired()) return;
			forTraining.add(currentQuestion);
			if (forTraining.size()>=maxChunkSize) {
				switchToTrainingMode();
			}
		} else {
			if (iterator!= null)
				iterator.notify(status);
		}
	}
	
	private void switchToTrainingMode() {
		// An empty chunk goes straight to overlearning.
		if (this.forTraining.size() == 0) {
			this.stage = Stage.OVERLEARNING;
			this.iterator = null;
		} else {
			this.stage = Stage.TRAINING;
			randomize(forTraining);
			iterator = new SmartTestIterator(forTraining);
		}
	}
	/**
	 * Reset strategy
	 */
	protected void resetStrategy() {
		this.status = "";
		this.stage = Stage.TESTING;
		this.trainingDay = 0;
		overlearningTurn = 0;
		chunkNumber = 1;
		forTraining.clear();
		iterator = null;
		currentQuestion = null;
	}


	/**
	 * Method calls user input for chunk size
	 */
	@Override
	public void initialize() {
		if (!variableChunkSize)  return ;
		String userInput = JOptionPane.showInputDialog(Settings.i18nText("strategy_ChunkedDifficultyBasedStrategy_variable_query"));
		// Cancel (null) and non-numeric input fall back to 25. A value of 1 or less switches to
		// training after each collected question.
		int value = 25;
		try {
			value = Integer.parseInt(userInput);	
		} catch (NumberFormatException e) {}
		this.maxChunkSize = value;
	}
	
	
	@Override
	public String toString() {
		if (!variableChunkSize)
			return String.format(Settings.i18nText("strategy_ChunkedDifficultyBasedStrategy"),maxChunkSize);
		else
			return Settings.i18nText("strategy_ChunkedDifficultyBasedStrategy_variable");
	}
}
