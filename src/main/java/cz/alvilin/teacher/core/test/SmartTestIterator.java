package cz.alvilin.teacher.core.test;

import cz.alvilin.teacher.core.NotifiableIterator;
import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.stats.StatStatus;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;

/**
 * Iterates over steps, not questions. Each step points to a question index. Answer feedback
 * through notify inserts later repeats, so the sequence grows while it is being iterated.
 */
public class SmartTestIterator implements NotifiableIterator {

	private List<? extends Question>	list;
	private List<Step>			steps;

	protected static class Step {
		int		index;
		/**
		 * How many times this question has already been scheduled again. Higher levels choose a
		 * lighter repeat pattern.
		 */
		int		level	= 0;

		public Step getNextLevel() {
			Step newStep = new Step();
			newStep.index = this.index;
			newStep.level = this.level + 1;
			return newStep;
		}

	}

	private void createInitialSteps() {
		steps = new ArrayList<Step>(list.size() + 15);
		for (int i = 0; i < list.size(); i++) {
			Step step = new Step();
			step.index = i;
			steps.add(step);
		}
	}

	public SmartTestIterator(List<? extends Question> list) {
		super();
		this.list = list;
		createInitialSteps();
	}

	int	cursor	= -1;

	@Override
	public boolean hasNext() {
		// Re-evaluated on every call because steps can be added by notify after earlier calls
		// returned false.
		return !(cursor + 1 == steps.size());
	}

	protected Step getCurrentStep() {
		try {
			return steps.get(cursor);
		}
		catch (IndexOutOfBoundsException e) {
			// Keeps to the Iterator contract when next() is called past the end, or when the
			// current step is asked for before the first next().
			throw new NoSuchElementException();
		}
	}

	protected Question getCurrentQuestion() {
		return list.get(getCurrentStep().index);
	}

	@Override
	public Question next() {
		cursor++;
		Step step = getCurrentStep();
		assert step.index < list.size();
		return list.get(step.index);
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	private static final Random	random	= new Random();

	private void askAgainIn(int stepsPassed) {
		assert stepsPassed > 0;
		Step current = getCurrentStep();
		Step newStep = current.getNextLevel();
		// Example: cursor 2 and stepsPassed 3 give index 6. With 4 steps, two random filler steps
		// are appended first, and then the repeat goes at position 6.
		final int desiredIndex = cursor + stepsPassed + 1;
		while (desiredIndex > steps.size()) {
			// randomly add missing items, element with level 0 equals real question, then other items are
			// equal to some randomized real questions
			Step step = new Step();
			step.index = random.nextInt(list.size());
			steps.add(step);
		}
		steps.add(desiredIndex, newStep);
	}

	private void askAgain() {
		int level = getCurrentStep().level;
		// Counts questions in the source list, not scheduled steps. Example: 50 questions at
		// cursor 5 leave 45, which selects the long mode.
		int left = list.size() - cursor; // including current question, thus no +1
		boolean longMode = left > 40;
		if (longMode) {
			switch (level) {
				case 0:// double return
					askAgainIn(7);
					askAgainIn(32);//note, previous command inserted element, thus this real index is greater
					break;
				case 1:// one more return
					askAgainIn(4);
					break;
				case 2:// one more return and double return
					askAgainIn(4);
					askAgainIn(40);
					break;
				default:// indefinitely return
					askAgainIn(4);
			}

		}
		else {
			switch (level) {
				case 0:
					askAgainIn(5);
					askAgainIn(14);
					break;
				case 1:// one more return
					askAgainIn(4);
					break;
				default:// indefinitely return
					askAgainIn(5);
					askAgainIn(18);
			}
		}
	}

	@Override
	public void notify(EnumSet<StatStatus> status) {
		// An empty status means there was no answer feedback, so nothing is scheduled.
		if (status.isEmpty()) {
			return;
		}
		// don't do anything if given skip desired by programmer
		if (list.get(getCurrentStep().index).isSkipDesired()) {
			return;
		}

		// Wrong answers or help use get the heavier repeat pattern. Any other feedback repeats the
		// question once, three steps later.
		if (status.contains(StatStatus.HELP_USED) || status.contains(StatStatus.WRONG_ANSWER)) {
			askAgain();
		}
		else {
			askAgainIn(3);
		}
	}

	@Override
	public String getStatusText() {
		// The percentage can drop when repeats are added. Example: cursor 4 of 20 steps shows 25%.
		return ((cursor + 1) * 100 / steps.size()) + "%";
	}

}
