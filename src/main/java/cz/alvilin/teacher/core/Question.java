package cz.alvilin.teacher.core;

import cz.alvilin.teacher.core.stats.StatStatus;
import cz.alvilin.teacher.core.stats.StatsItem;
import cz.alvilin.teacher.core.stats.StatsManager;
import cz.alvilin.teacher.core.test.DataTest;
import cz.alvilin.teacher.core.test.LanguageDefinition;
import cz.alvilin.teacher.core.test.ValidationResult;
import cz.alvilin.teacher.core.utils.Utils;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Matcher;

/**
 * A question (class String) with one or more acceptable answers (class Answer).
 * 
 */
public class Question {
	/** Replacement String for each letter in hints */
	private static final String CHAR_REPLACEMENT = "-";

	/**
	 * the question
	 */
	private String question;

	/**
	 * list of acceptable answers; a list of at least one element.
	 */
	protected List<Answer> answers;
	
	/** true if this question should be skipped during every test.
	 * This is a non-tied value from disk */
	private boolean skipDesired = false;
	
	/**
	 * Create the Question.
	 * @param accessor the test containing this question (may be null)
	 * @param question the question (no restriction to the string)
	 * @param answers the answers; an empty answer is used if none is given
	 */
	public Question(DataTest accessor, String question, Answer... answers) {
		super();
		// Field initializers, including accessor = null declared below, run right after super(),
		// so this assignment is not overwritten.
		if (accessor != null) this.accessor = accessor;
		this.question = question;
		this.answers = new ArrayList<>();
		this.answers.addAll(Arrays.asList(answers));
		// Keeps the rule of at least one answer, which the answers.get(0) calls rely on.
		if (this.answers.size() == 0) this.answers.add(new Answer(""));
	}

	/**
	 * Create the Question. This is a shortcut for the new Question(null, question, answers) call.
	 * @param question the question
	 * @param answers the answers (incl. 0 length)
	 */
	public Question(String question, Answer... answers) {
		this(null, question, answers);
	}

	

	@Override
	public String toString() {
		return getQuestion();
	}

	
	/**
	 * Gives just an answer (first) index from answers
	 * @return the answer
	 */
	public String getAnswer() {
		return answers.get(0).getAnswer();
	}
	
	/**
	 * Gives just an answer (first) index from answers
	 * @return the answer
	 */
	public String getAnswerRaw() {
		return answers.get(0).getAnswerRaw();
	}

	/**
	 * Sets the raw value of the first answer.
	 * @param newAnswer the new raw answer
	 */
	public void setAnswer(String newAnswer){
		this.answers.get(0).setAnswerRaw(newAnswer);
		if (accessor != null) accessor.setNeedSave(true);
	}
	
	public void write(Writer writer) throws IOException{
		if("".equals(question)){
			// Mutates the field. A blank question line would be read as a block separator.
			question = " ";
		}
		writer.write(question);
		writer.write('\n');
		
		for(int i = 0; i < answers.size(); i++){
			answers.get(i).write(writer);
		}
		// The blank line closes this question's block.
		writer.write('\n');
	}

	/** the delimiter used in reversing */
	private static final String DELIMITER = "; ";
	
	/** 
	 * Reverses the question - swaps itself as a question and answer.
	 * Concatenated all answers to question (delimited with "; " and no trim) and vice versa (also delimited)
	 */
	public void reverse() {
		StringBuilder sb = new StringBuilder();

		// for each answer
		for(Answer a : answers){
			// Writes raw values, so answers "a" and "b" give "a; b". With no answers, the delete
			// below gets a negative start and throws.
			sb.append(a.toString());
			sb.append(DELIMITER);
		}
		// remove delimiter from last element
		sb.delete(sb.length() - DELIMITER.length(), sb.length());

		// construct new question and new answer
		String newQuestion = sb.toString();
		// As a ReversedAnswer, any ",", ";" or "/" separated part of the old question is accepted.
		// Reversing does not mark the test as needing a save.
		ReversedAnswer newAnswer = new ReversedAnswer(question);

		// set it
		question = newQuestion;
		answers.clear();
		answers.add(newAnswer);
	}
	
	/**
	 * Gives the question
	 * @return the question
	 */
	public String getQuestion() {
		return question;
	}

	/**
	 * Sets question to the given.
	 * @param question the question
	 */
	public void setQuestion( String question ){
		this.question = question;
		if (accessor != null) accessor.setNeedSave(true);
	}

	/**
	 * returns the language definition of the answer (use answer is to be written in) for this question.
	 * @return the LanguageDefinition
	 */
	public LanguageDefinition getLangDef() {
		checkAccessor();
		// Throws IllegalStateException when the question is not bound to a test.
		return accessor.getLanguageDefinitions().getAnswerLanguage();
	}

	/** @see {@link #skipDesired}
	 * @return true if this question should be skipped
	 */
	public boolean isSkipDesired() {
		return skipDesired;
	}

	/** @see {@link #skipDesired} */
	public void setSkipDesired(boolean skipDesired) {
		this.skipDesired = skipDesired;
	}

	/**
	 * Returns the Answer which matches the <code>answer</code> parameter. 
	 * For the caller, <code>isCorrect()</code> should be preferred.
	 * @param answer the attempt
	 * @return the answer specified by the attempt, or null if none matches
	 */
	public Answer getAnswerFor(String answer){
		for(int i = 0; i < answers.size(); i++){
			// The first match in list order wins.
			if(answers.get(i).matches(answer)){
				return answers.get(i);
			}
		}
		return null;
	}
	
	/**
	 * true if <code>answer</code> matches any of the answers. See {@link #getAnswerFor}.
	 * @param answer answer user wrote
	 * @return true if the attempt is correct
	 */
	public boolean isCorrect(String answer){
		return getAnswerFor(answer) != null;
	}
	
	@Deprecated
	public void setLangDef(LanguageDefinition langDef){
		checkAccessor();
		accessor.getLanguageDefinitions().setAnswerLanguage(langDef);
	}

	private void checkAccessor() {
		if (accessor == null){
			throw new IllegalStateException("For this operation, the question must be contained in a test. Used setDataAccessor method first");
		}
	}

	@Override
	public int hashCode() {
		// Mixes in the identity hash, so two questions with equal text hash differently. Changing
		// the question text changes the hash, so don't mutate the text while the object is in a
		// hash-based collection.
		return super.hashCode() ^ question.hashCode();
	}

	public List<Answer> getAnswers() {
		return answers;
	}

	public boolean isEmptyQuestion() {
		if (question.trim().length() > 0) return false;	

		for (Answer a : answers) {
			// Checks the pure value, so an answer whose pure part is empty counts as empty.
			if (a.getAnswer().length() > 0) return false;
		}
		return true;
	}

	public List<StatsItem> getStats(){
		checkAccessor();
		return StatsManager.INSTANCE.get(accessor.getPath(), getQuestion());
	}

	/**
	 * Returns HTML-formatted String representing all the answers of this question, separated by breaks.
	 * Accents are showed in <b> tags.
	 * @return the HTML string
	 */
	public String getFullHelpHtmlAnswer() {
		StringBuilder sb = new StringBuilder("<html>");
		
		for (Answer answer : this.getAnswers()) {
			StringBuilder ans = new StringBuilder(answer.getAnswerRaw());

			int[] accents = answer.getAccents();
			if(accents!=null){
				// Goes from the last accent backwards so the inserted tags don't shift indices
				// still to be used. This needs ascending indices within the raw length. Example:
				// "cat" with {0,2} gives "<b>c</b>a<b>t</b>".
				for(int i=accents.length-1;i>=0; i-- ){
					char c = ans.charAt(accents[i]);
					ans.replace(accents[i], accents[i]+1, "<b>" + c +"</b>");
				}
			}
			sb.append(ans.toString());
			
			sb.append("<br>");
		}
		return sb.toString();
	}


	/**
	 * Get HTML formatted hint for all answers. In each hint every letter is replaced with a dash ("-")
	 * except the first one; answers shorter than 2 chars give a mere dash and answers without any letter give "?".
	 * <br>The hints are delimited with line breaks (&lt;br&gt;) and prefixed with <code>&lt;html&gt;</code>.
	 * @return the string of hints (one for each answer) separated by breaks
	 */
	public String getHintHtmlAnswer(){
		ArrayList<String> hints = new ArrayList<String>(answers.size());

		for (Answer answer: answers){
			// Hints are built from the pure value, not the raw one.
			hints.add(makeHint(answer.getAnswer()));
		}

		return "<html>" + Utils.join(hints, "<br>");
	}

	/**
	 * Utility method for {@link #getHintHtmlAnswer()} method.
	 * @param singleAnswer the answer to make a hint for
	 * @return the hint
	 */
	private String makeHint(String singleAnswer){
		// This check comes before getLangDef, so short answers work even without an accessor.
		// Longer ones throw when the question is unbound.
		if (singleAnswer.length() < 2) { // short (1 letter and shorter) answers get no hint
			return CHAR_REPLACEMENT;
		}
		
		LanguageDefinition ld = getLangDef();
		if (ld == null) ld = LanguageDefinition.DEFAULT;
		
		//use regex
		Matcher letterMatcher = ld.getLetterRegex().matcher(singleAnswer);
		if (letterMatcher.find() == false) return "?"; // no letter found
		String firstLetter = letterMatcher.group();
		int firstPos = letterMatcher.start();

		//replace all letters with CHAR_REPLACEMENT, then put the first letter back at its own position
		String allReplaced = letterMatcher.replaceAll(CHAR_REPLACEMENT);
		// Example: "cat" becomes "---", then "c--"; "-ness" becomes "-----", then "-n---".
		return allReplaced.substring(0, firstPos) + allReplaced.substring(firstPos).replaceFirst(CHAR_REPLACEMENT, firstLetter);
	}
	/**
	 * Reference to test containing this question. It is null in some special situations
	 * like when only sample(s) from test are taken.
	 */
	private DataTest accessor = null;

	/**
	 * The accessor can be set only once (re-binding is ignored).
	 * However, it can be never set (and then is null).
	 * @return the accessor
	 */
	public DataTest getAccessor() {
		return accessor;
	}

	public void setAccessor(DataTest dataAccessor) {
		// Binding happens only once. A later call with a different test is silently ignored.
		if (this.accessor == null) {
			this.accessor = dataAccessor;
		} else if (this.accessor == dataAccessor){
			// ignore
		}
	}
	
	public Question copy(){
		Answer[] aClone = new Answer[getAnswers().size()];
		int i = 0;
		for(Answer a : getAnswers()){
			aClone[ i++ ] = a.copy();
		}
		 
		Question clone = new Question(this.question, aClone);
		// The copy is unbound and starts with an uncomputed last-seen cache. Answers are copied
		// through Answer.copy, so ReversedAnswer keeps its type.
		clone.accessor = null;
		clone.skipDesired = this.skipDesired;
		return clone;
	}

	public ValidationResult validate(){
		ValidationResult vr = new ValidationResult();
		// Catches everything so problems end up in the result instead of being thrown.
		try {
			// check accessor
			if (accessor == null) vr.addError("Not bound to an accessor.");

			// check answers
			if (getAnswers().size() > 1) vr.addWarn("Multiple answers. It's not recommended to use more answers. ");

			// check answer
			if (getAnswer() == null || getAnswer().length() < 1) vr.addError("Empty answer. ");

			// check question
			if (this.question == null || question.length() < 1) vr.addError("Empty question. ");

		} catch (Throwable th){
			vr.addUnexpectedException("Validation a question", th);
		}
		return vr;
	}

	public void notify(EnumSet<StatStatus> status) {
		// Needs a bound accessor, otherwise this throws NullPointerException. Setting the cache to
		// now saves rereading stats afterwards.
		StatsManager.INSTANCE.add(this.getAccessor().getPath(), this.getQuestion(), status);
		lastSeenCache = System.currentTimeMillis();
	}

	long lastSeenCache = -1; // millis, -1 when not computed yet
	public long getLastSeenTime(){
		// -1 means not computed yet, and 0 means no stats exist. getStats throws when the question
		// is unbound.
		if (lastSeenCache == -1){
			List<StatsItem> list = this.getStats();
			lastSeenCache = 0;
			for (StatsItem item : list){
				lastSeenCache = Math.max(item.getTimestamp(), lastSeenCache);
			}
		}
		return lastSeenCache;
	}
	
}
