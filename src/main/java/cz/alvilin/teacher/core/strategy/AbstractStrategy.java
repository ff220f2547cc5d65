/*
 * Supplies the shared list of strategy instances offered for selection, plus sorting and shuffling
 * helpers and a display name for subclasses. The list holds one instance per entry, so a
 * strategy's state carries over between uses of that entry.
 */
package cz.alvilin.teacher.core.strategy;

import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.swing.utils.Settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract Strategy.
 * 
 */
public abstract class AbstractStrategy implements Strategy {

	private static class TimeComparator implements Comparator<Question> {

		@Override
		public int compare(Question o1, Question o2) {
			return Long.valueOf(o1.getLastSeenTime()).compareTo(o2.getLastSeenTime());
		}

	}

	private final static Strategy[] STRATEGIES = new Strategy[] { new ChunkedDifficultyBasedStrategy(5),
			new ChunkedDifficultyBasedStrategy(10), new ChunkedDifficultyBasedStrategy(15),
			new ChunkedDifficultyBasedStrategy(25), new ChunkedDifficultyBasedStrategy(),
			new DifficultyBasedStrategy(), new DifficultyBasedNoNewWordsStrategy(),
			new LastSeenStrategy(), new NewWordsOnlyStrategy(), new EveryWordOnceStrategy(),new TrainAllWordsStrategy() };

	private static List<Strategy> StrategiesRo = null;

	public static List<Strategy> getStrategyList() {
		if (StrategiesRo == null) {
			StrategiesRo = Collections.unmodifiableList(Arrays.asList(STRATEGIES));
		}
		return StrategiesRo;
	}

	/**
	 * Index 2 is the ChunkedDifficultyBasedStrategy with chunk size 15 in STRATEGIES.
	 */
	public static Integer getDefaultStrategyIndex() {
		return 2;
	}

	protected final void sortByTime(List<Question> questions) {
		Collections.sort(questions, new TimeComparator());
	}

	protected final void randomize(List<Question> questions) {
		Collections.shuffle(questions);
	}

	/**
	 * Shuffling before the stable sort puts questions with equal last-seen times in random order.
	 */
	protected final void sortByTimeRandom(List<Question> questions) {
		randomize(questions);
		sortByTime(questions);
	}
	
	@Override
	public void initialize() {
	}
	private static final Pattern NAME_CHANGE = Pattern.compile("(.)([A-Z])");
	@Override
	public String toString() {
		String name = this.getClass().getSimpleName();
		String resourceName = "strategy_"+name;
		// A localized name under the key "strategy_" plus the class name takes precedence over the
		// derived one.
		String localizedName = Settings.i18nTextNoError(resourceName,null);
		if (localizedName!=null) {
			return localizedName;
		}
		// Example: "LastSeenStrategy" becomes "Last Seen Strategy", then "Last seen strategy"
		// after lowercasing with the first character restored, then "Last seen".
		Matcher m = NAME_CHANGE.matcher(name);
		name = m.replaceAll("$1 $2");
		StringBuilder sb = new StringBuilder(name.toLowerCase());
		sb.setCharAt(0, name.charAt(0));
		if (name.endsWith(" Strategy"))
			sb.setLength(sb.length() - " Strategy".length());
		return sb.toString();
	}
}
