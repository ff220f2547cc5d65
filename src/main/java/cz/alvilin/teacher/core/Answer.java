package cz.alvilin.teacher.core;

import cz.alvilin.teacher.swing.utils.Settings;

import java.io.IOException;
import java.io.Writer;
import java.text.Collator;
import java.util.Arrays;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An answer object. Supports optional word types and accents for help generation.
 *
 */
public class Answer {
	private String answer; // pure version
	private String answerRaw; // original version
	private static final String LETTERS_SEPARATOR = "." + "\\];" + "?\\[!#%()" + "\\\\。";
	/**
	 * Matches a comma-containing text that ends in one or more dots. The trailing dots are
	 * dropped: "Hello, world." gives "Hello, world".
	 */
	private static final String PURE_PATTERN_SENTENCE = "([^" + LETTERS_SEPARATOR + "]+," + "[^" + LETTERS_SEPARATOR + "]+)\\.+$";
	private static final String PURE_PATTERN_NOT_SENTENCE = "([^,." + "\\];" + "?\\[!#%()" + "\\\\。" + "]*)";
	private static final String PURE_PATTERN_BEGIN_BRACKETS = "^(\\([^)]+\\)[^," + LETTERS_SEPARATOR + "]*)";
	/**
	 * Alternatives are tried in this order. The last one can match an empty string, so for
	 * non-null input a match always starts at index 0. Examples: "(to) go, went" gives "(to) go",
	 * "dog (animal)" gives "dog", and ",x" gives "".
	 */
	private static final String PURE_PATTERN =
			PURE_PATTERN_BEGIN_BRACKETS +
					"|" + PURE_PATTERN_SENTENCE +
					"|" + PURE_PATTERN_NOT_SENTENCE;
	private static final Pattern pureAnswerpattern = Pattern.compile(PURE_PATTERN);
	private int[] accents;
	private int[] wordTypes = null;


	public Answer(String answerRaw) {
		this.setAnswerRaw(answerRaw);
	}

	public Answer(String answerRaw, int[] wordTypes, int[] accents){
		this(answerRaw);
		// Empty arrays are treated like missing ones, so the fields keep their null default.
		if (accents != null && accents.length > 0){
			this.accents = accents;
		}
		if (wordTypes != null && wordTypes.length > 0){
			this.wordTypes = wordTypes;
		}
	}
	
	
	public Collection<String> getValidVariations(){
		return Arrays.asList(getAnswer(), getAnswerRaw());
	}
	
	public boolean matches(String attempt){
		if (Settings.INSTANCE.getUseCollator()){
			//use Collator wisely (dis/con- sider ignoring punctuation & whitespaces)
			Collator col = Settings.INSTANCE.getCollator();
			// Collator equality depends on the collator's strength. Both sides are trimmed, and
			// either the pure or the raw form may match.
			return col.equals(getAnswer().trim(), attempt.trim()) || col.equals(getAnswerRaw().trim(), attempt.trim());
		}
			return getAnswer().trim().equalsIgnoreCase(attempt.trim()) || getAnswerRaw().trim().equalsIgnoreCase(attempt.trim());
	}

	@Override
	@Deprecated
	public boolean equals(Object obj){
		if (obj != null && obj instanceof Answer){
			Answer second = (Answer) obj;
			if (this.getAnswerRaw().equalsIgnoreCase(second.getAnswerRaw())) return true;
			return this.getAnswer().equalsIgnoreCase(second.getAnswer());
		}
		return false;
	}

	/**
	 * Gets raw value of the answer
	 * @return raw value
	 */
	public String getAnswerRaw(){
		return answerRaw;
	}

	/**
	 * Gets pure value of the answer, the relevant part parsed from the raw value.
	 * @return pure value
	 */
	public String getAnswer(){
		return answer;
	}


	/**
	 * @return the wordTypes
	 */
	public int[] getWordTypes() {
		return wordTypes;
	}

	/**
	 * @return the accents
	 */
	public int[] getAccents() {
		return accents;
	}
	/**
	 * 
	 * @param accents list of accents (as integers, indexed from 0)
	 */
	public void setAccents(int[] accents){
		this.accents = accents;
	}

	/**
	 * 
	 * @param wordTypes list of word types (as integers, indexed from 0)
	 */
	public void setWordTypes(int[] wordTypes){
		this.wordTypes = wordTypes;
	}

	/**
	 * Sets new value of the answer. Parses the pure (primary) value from raw string, 
	 * but keeps raw value in answerRaw field.
	 * @param answerRaw String containing the answer
	 */
	public void setAnswerRaw(String answerRaw) {
		this.answerRaw = answerRaw;
		String newPure = getPureFromRaw(answerRaw);
		if (newPure == null)
			newPure = "?"; // catch for error debugging
		answer = newPure;
	}

	protected String getPureFromRaw(String raw){
		if (raw == null) return null;

		Matcher matcher = pureAnswerpattern.matcher(raw);
		if (!matcher.find()){
			return raw;
		}

		String ret;
		// The first group that took part in the match holds the pure value.
		for(int i = 1; i <= matcher.groupCount(); i++){
			if ((ret = matcher.group(i)) != null) {
				return ret.trim();
			}
		}
		return raw;
	}

	
	void write(Writer writer) throws IOException{
		// A blank line ends a question's block in Question.write, so an empty answer is written as
		// a single space.
		if("".equals(answerRaw)){
			writer.write(" ");
		} else{
			writer.write(answerRaw);
		}
		writer.write('\n');
	}

	@Override
	public String toString(){
		return answerRaw;
	}

	public Answer copy(){
		// The accent and word type arrays are shared with this answer, not copied.
		return new Answer(answerRaw, wordTypes, accents);
	}
}
