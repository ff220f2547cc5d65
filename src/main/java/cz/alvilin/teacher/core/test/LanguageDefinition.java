package cz.alvilin.teacher.core.test;

import cz.alvilin.teacher.xml.Language;
import cz.alvilin.teacher.xml.WordTypes;

import java.util.regex.Pattern;

/**
 * Language settings of a test. Identity, for equals, hashCode and the DEFAULT check, is the
 * language code.
 */
public class LanguageDefinition {

	private WordTypes			wordTypes;

	/**
	 * Non-{@code null} language code. This {@link String} is used as somekind of ID. It is two or three
	 * letter code of the language used in many places.
	 */
	private final String	langcode;
	private final String	name;

	private String				legalCharacters;

	/**
	 * The language code "def" marks a language that has not been chosen. DataTest.validate warns
	 * when it finds it.
	 */
	public static LanguageDefinition	DEFAULT	= new LanguageDefinition("Default", "def", null, null);

	/**
	 * Creates language definition.
	 * 
	 * @param name
	 *            name of the language
	 * @param langcode
	 *            non-{@code null} value
	 * @param wordTypes
	 * @param legalCharacters
	 */
	public LanguageDefinition(String name, String langcode, WordTypes wordTypes, String legalCharacters) {
		super();
		if (langcode == null) {
			throw new IllegalArgumentException("Param langCode can't be null");
		}
		this.name = name;
		this.langcode = langcode;
		this.wordTypes = wordTypes;
		this.legalCharacters = legalCharacters;
	}

	public LanguageDefinition(Language language) {
		this.name = language.getName();
		this.langcode = language.getLangcode();
		if (langcode == null) {
			throw new IllegalArgumentException("Param langcode can't be null");
		}
		this.wordTypes = language.getWordTypes();
		if (language.getAccentDefinition() != null) {
			this.legalCharacters = language.getAccentDefinition().getLegalCharacters();
		}
		else {
			this.legalCharacters = null;
		}
	}

	public WordTypes getWordTypes() {
		return wordTypes;
	}

	public String getLangcode() {
		return langcode;
	}

	public String getName() {
		return name;
	}

	public boolean isAccentLegal(char forCharacter) {
		// null means that no restriction is defined, so every character is accepted.
		if (legalCharacters == null) {
			return true;
		}
		return legalCharacters.indexOf(forCharacter) != -1;
	}

	/**
	 * Returns all legal characters. It is used to verify if the character can be typed in the test. For
	 * example in czech there is only {@code ěéčř} etc. Each is represented by char and hence it is easy to
	 * create validator or filter using such {@link String}. Use of this {@link String} is language
	 * dependend.
	 * 
	 * @return legal characters or {@code null} when every character is legal
	 */
	public String getLegalCharacters() {
		return legalCharacters;
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Merge other definition with this definition. The language code from {@code mergeWith} must be the
	 * same as for this. The rest is merged in this way: each attribute is checked and the not null values
	 * from {@code mergeWith} replace values of this definition.
	 * 
	 * @param mergeWith
	 *            non null definitino for merging that has the same language code
	 */
	public void mergeWith(LanguageDefinition mergeWith) {
		if (mergeWith == null) {
			throw new IllegalArgumentException("Param prevLangDef can't be null");
		}

		// Only the word types and legal characters are merged. The name and language code of this
		// definition never change.
		if (!this.getLangcode().equals(mergeWith.langcode)) {
			throw new IllegalArgumentException("The merging lang def has different lang code: "
					+ mergeWith.langcode + " != " + this.getLangcode());
		}

		if (mergeWith.getWordTypes() != null) {
			this.wordTypes = mergeWith.getWordTypes();
		}
		if (mergeWith.getLegalCharacters() != null) {
			this.legalCharacters = mergeWith.getLegalCharacters();
			letterPattern = null;
		}
	}

	private Integer	hashCached;

	@Override
	public int hashCode() {
		// Cached on first use. This is possible because langcode, the identity of equals, is final.
		if (hashCached == null) {
			int h = getClass().hashCode();
			h = h ^ langcode.hashCode();
			hashCached = h;
		}
		return hashCached;
	}

	@Override
	public boolean equals(Object obj) {
		// Returns false for null, because instanceof is false for null.
		if ((obj instanceof LanguageDefinition) == false) {
			return false;
		}
		LanguageDefinition other = (LanguageDefinition) obj;

		return langcode.equals(other.getLangcode());
	}

	/**
	 * Splits test phrase into words. The fallows all natural sentence rules. Different languages provides
	 * different rules
	 * 
	 * @param phrase
	 *            some phrase constisting of multiple words
	 * @return splited {@link String} by word rules. The result can be empty, but not {@code null}
	 */
	public String[] splitToWords(String phrase) {
		//TODO - here can be enhenced splitting words
		return phrase.split("\\s");
	}

	/**
	 * Uses the default locale for lower-casing.
	 */
	public String normalize(String word) {
		// lower case + trim
		return word.toLowerCase().trim();
	}

	/**
	 * Cached pattern of legal letter characters. Note that it is not the same as
	 * {@link #getLegalCharacters()} that returns String with all legal characters. When no legal characters
	 * are defined, any letter matches.
	 */
	private Pattern	letterPattern	= null;

	@SuppressWarnings("javadoc")
	public Pattern getLetterRegex() {
		if (letterPattern == null) {
			// A null or empty legal character set falls back to any Unicode letter.
			if (legalCharacters != null && legalCharacters.length() >= 1) {
				letterPattern = Pattern.compile("[" + legalCharacters + "]");
			} else {
				letterPattern = Pattern.compile("\\p{L}");
			}
		}
		assert letterPattern != null;
		return letterPattern;
	}
}
