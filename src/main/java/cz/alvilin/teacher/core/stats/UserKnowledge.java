/*
 * Caches one LanguageKnowledge per language code known to TestsFactory, built on the first call to
 * getLanguagesMap; flush drops the cache so the next call builds fresh instances.
 */
package cz.alvilin.teacher.core.stats;

import cz.alvilin.teacher.core.test.LanguageDefinition;
import cz.alvilin.teacher.core.test.TestsFactory;
import cz.alvilin.teacher.swing.utils.Settings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UserKnowledge {

	private String profileName;

	private Map<String, LanguageKnowledge> languagesMap;
	private Map<String, LanguageKnowledge> languagesMapRo;

	public String getProfileName() {
		if (profileName != null) {
			return profileName;
		}
		return Settings.INSTANCE.getStatsProfile();
	}

	/**
	 * Remove the cache; if the settings were changed
	 */
	public void flush() {
		languagesMap = null;
		languagesMapRo = null;
		profileName = null;
	}

	public Map<String, LanguageKnowledge> getLanguagesMap() {
		if (languagesMap == null) {
			// languagesMap is set before the loop because createLanguageKnowledge calls back into
			// getLanguagesMap; that call then gets a read-only view of this map, finds no entry
			// and makes a new instance.
			languagesMap = new HashMap<>();
			for (LanguageDefinition def : TestsFactory.INSTANCE.getLanguageDefinitions()) {
				languagesMap.put(def.getLangcode(), LanguageKnowledge.createLanguageKnowledge(this, def));
			}
		}
		if (languagesMapRo == null) {
			languagesMapRo = Collections.unmodifiableMap(languagesMap);
		}
		return languagesMapRo;
	}

	public LanguageKnowledge getLanguageKnowledge(LanguageDefinition ld) {
		if (ld == null) {
			throw new IllegalArgumentException("Param ld can't be null");
		}
		return getLanguageKnowledge(ld.getLangcode());
	}

	public LanguageKnowledge getLanguageKnowledge(String langcode) {
		if (langcode == null) {
			throw new IllegalArgumentException("Param langcode can't be null");
		}
		// Gives null when no language definition has this code.
		return getLanguagesMap().get(langcode);
	}
}
