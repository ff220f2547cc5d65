/*
 * Holds what one user profile knows of one language, as a map from normalized answer words to
 * WordKnowledge. Instances come from UserKnowledge, which keeps one per language code. The word
 * map is built on first request by reading every test file for the language and merging each
 * question's stats into the word of its answer. Accessors that call check refuse an instance that
 * is not the one its parent map holds.
 */
package cz.alvilin.teacher.core.stats;

import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.test.DataTest;
import cz.alvilin.teacher.core.test.LanguageDefinition;
import cz.alvilin.teacher.core.test.TestsFactory;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanguageKnowledge {

	private final LanguageDefinition langDef;
	private final UserKnowledge parentUserKnowledge;
	private Map<String, WordKnowledge> wordsMapRo;
	private Map<String, WordKnowledge> wordsMap;

	private LanguageKnowledge(UserKnowledge userKnowledge, LanguageDefinition def) {
		langDef = def;
		parentUserKnowledge = userKnowledge;
	}

	public static LanguageKnowledge createLanguageKnowledge(UserKnowledge userKnowledge, LanguageDefinition def) {
		if (userKnowledge == null) {
			throw new IllegalArgumentException("Param userKnowledge can't be null");
		}
		if (def == null) {
			throw new IllegalArgumentException("Param def can't be null");
		}
		LanguageKnowledge lk = userKnowledge.getLanguagesMap().get(def.getLangcode());
		if (lk != null) {
			return lk;
		}
		return new LanguageKnowledge(userKnowledge, def);
	}

	/**
	 * Fails when this object is not the one stored in the parent's map under its code. Examples
	 * are an instance made for a code missing from that map, or one kept from before
	 * UserKnowledge.flush rebuilt the map.
	 */
	private void check() {
		LanguageKnowledge thisInParent =
			parentUserKnowledge.getLanguagesMap().get(langDef.getLangcode());
		if (thisInParent != this) {
			throw new IllegalStateException("The LanguageKnowledge was created as a standalone.");
		}
	}

	public LanguageDefinition getLangDef() {
		return langDef;
	}

	public UserKnowledge getParentUserKnowledge() {
		check();
		return parentUserKnowledge;
	}

	private void mergeAllStats() {
		TestsFactory tf = TestsFactory.INSTANCE;
		List<File> testFiles = tf.getTestFilesForLang(langDef);
		for (File f : testFiles) {
			DataTest test = tf.createTest(f);
			for (Question q : test.getQuestions()) {
				assert q.getLangDef().equals(langDef);
				String answer = q.getAnswer();
				String[] words = langDef.splitToWords(answer);
				// Answers of three or more words are left out, and two words are joined with no
				// space, so the words ["ice", "cream"] give "icecream" before normalize.
				if (words.length > 2) {
					continue; // skip
				}
				String word = words[0];
				if (words.length == 2) {
					word = word + words[1];
				}
				word = langDef.normalize(word);
				WordKnowledge wn = WordKnowledge.create(word, this);
				List<StatsItem> questionStats = q.getStats();
				wn.addStatItems(questionStats.toArray(new StatsItem[questionStats.size()]));
			}
		}
	}

	public Map<String, WordKnowledge> getWordsMap() {
		check();
		if (wordsMapRo == null) {
			wordsMapRo = Collections.unmodifiableMap(getWordsMapCore());
		}
		return wordsMapRo;
	}

	protected Map<String, WordKnowledge> getWordsMapCore() {
		if (wordsMap == null) {
			// The map is set before mergeAllStats so that its nested WordKnowledge.create calls,
			// which come back through getWordsMap, find this map instead of starting the build
			// again.
			wordsMap = new HashMap<>();
			mergeAllStats();
		}
		return wordsMap;
	}
	
	
}
