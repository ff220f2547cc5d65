/*
 * Hands out questions from a shuffled copy of the given array, letting a Strategy pick each one
 * and dropping questions that ask to be skipped or are empty. hasNext selects the upcoming
 * question and caches it in next, and next moves it into current. Results reported through notify
 * therefore go to the question last returned by next, and always to the strategy.
 */
package cz.alvilin.teacher.core.test;

import cz.alvilin.teacher.core.NotifiableIterator;
import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.stats.StatStatus;
import cz.alvilin.teacher.core.strategy.Strategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.NoSuchElementException;

public class StatsTestIterator implements NotifiableIterator {

	private final List<Question> data;

	private Strategy strategy;

	public StatsTestIterator(Question[] data, Strategy strategy) {
		if (strategy == null) {
			throw new IllegalArgumentException("Param strategy can't be null");
		}
		if (data == null) {
			throw new IllegalArgumentException("Param data can't be null");
		}

		this.strategy = strategy;
		this.data = new ArrayList<Question>(Arrays.asList(data));
		Collections.shuffle(this.data);
	}

	private Question current;
	private Question next;

	@Override
	public void notify(EnumSet<StatStatus> status) {
		if (current != null) {
			current.notify(status);
		}
		strategy.notify(status);
	}

	@Override
	public boolean hasNext() {
		prepareNext();
		return next != null;
	}

	private void prepareNext() {
		if (next != null) {
			// already selected
			return;
		}
		if (data.size() < 1) {
			return;
		}
		// The strategy picks from the remaining list; a pick to be skipped is removed and
		// selection recurses until a usable question is found, the strategy returns null, or the
		// list is empty.
		Question result = strategy.getNext(data);
		if (result == null) {
			return;
		} else if (result.isSkipDesired() || result.isEmptyQuestion()) {
			// skip requested. Drop it and try to choose another one.
			data.remove(result);
			prepareNext();
		} else {
			next = result;
		}
	}

	@Override
	public Question next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		current = next;
		next = null;
		return current;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();

	}

	public void setStrategy(Strategy strategy) {
		this.strategy = strategy;
	}

	@Override
	public String getStatusText() {
		return strategy.getStatusText();
	}
}
