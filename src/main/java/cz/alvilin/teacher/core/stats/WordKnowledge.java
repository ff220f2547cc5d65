/*
 * Collects the stats of one normalized word within one LanguageKnowledge. create returns the
 * instance already registered for the word, or makes and registers a new one, so each word has one
 * object per language. Items go into a set, which drops any item equal to one already held.
 * getStats serves a timestamp-sorted read-only copy that is rebuilt after each addStatItems.
 */
package cz.alvilin.teacher.core.stats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WordKnowledge {

	private final String word;
	private final LanguageKnowledge parentLanguageKnowledge;
	private List<StatsItem> statsRo;
	private List<StatsItem> statsList;

	private WordKnowledge(String word, LanguageKnowledge parentLanguageKnowledge) {
		this.word = word;
		this.parentLanguageKnowledge = parentLanguageKnowledge;
	}

	public static WordKnowledge create(String word, LanguageKnowledge parentLanguageKnowledge) {
		if (parentLanguageKnowledge == null) {
			throw new IllegalArgumentException("Param parentLanguageKnowledge can't be null");
		}
		if (word == null) {
			throw new IllegalArgumentException("Param word can't be null");
		}
		if (word.length() < 1) {
			throw new IllegalArgumentException("Param word can't be empty");
		}
		// getWordsMap may first build the whole word map, which itself calls create for every
		// answer word. The new instance goes into getWordsMapCore because the public map is
		// read-only.
		WordKnowledge wordKnowledge = parentLanguageKnowledge.getWordsMap().get(word);
		if (wordKnowledge != null) {
			return wordKnowledge;
		}
		wordKnowledge = new WordKnowledge(word, parentLanguageKnowledge);
		parentLanguageKnowledge.getWordsMapCore().put(word, wordKnowledge);
		return wordKnowledge;
	}

	public String getWord() {
		return word;
	}

	public LanguageKnowledge getParentLanguageKnowledge() {
		return parentLanguageKnowledge;
	}

	
	
	public List<StatsItem> getStats() {
		// flush clears both caches, so a null in either means items were added since the last
		// sort.
		if (statsRo == null || statsList == null) {
			statsRo = Collections.unmodifiableList(getStatsListSorted());
		}
		return statsRo;
	}
	
	private List<StatsItem> getStatsListSorted() {
		statsList = new ArrayList<>(statsSet);
		Collections.sort(statsList); // statsList must be the same object as is in statsSet
		return statsList;
	}
	
	private final Set<StatsItem> statsSet = new HashSet<>();
	/**
	 * Add stats items. Duplicities will ignored
	 * @param items items to be added
	 */
	public void addStatItems(StatsItem... items) {
		if (items == null) {
			throw new IllegalArgumentException("Param items can't be null");
		}
		flush();
		statsSet.addAll(Arrays.asList(items));
	}
	
	/**
	 * Remove cache
	 */
	private void flush() {
		statsList = null;
		statsRo = null;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (StatsItem item : getStats()) {
			sb.append("  ");
			sb.append(item.toString());
			sb.append("\n");
		}
		return sb.toString();
	}
}
