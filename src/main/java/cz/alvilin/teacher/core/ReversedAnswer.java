/*
 * Represents the answer of a reversed question, whose raw text may join several alternatives with
 * commas, semicolons or slashes; matching and the listed variations accept each separated part on
 * its own, as well as the whole raw text.
 */
package cz.alvilin.teacher.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Answer created by Question.reverse(); accepts any of its separated parts.
 *
 */
public class ReversedAnswer extends Answer {

	public static final String separatorChars = ",;/";
	public static final Pattern separatorPattern = Pattern.compile("\\s*[" + separatorChars + "]\\s*");
	
	public ReversedAnswer(String answerRaw) {
		super(answerRaw);
	}

	@Override
	public boolean matches(String attempt){
		// Example: raw "dog, hound" splits into "dog" and "hound", so the attempt " Hound "
		// matches; if no part matches, the parent check compares the whole raw and pure text.
		String[] answers = separatorPattern.split(getAnswerRaw());
		for(int i = 0; i < answers.length; i++){
			if(answers[i].equalsIgnoreCase(attempt.trim())){
				return true;
			}
		}
		return super.matches(attempt);
	}		

	@Override
	public Collection<String> getValidVariations(){
		String[] partsArray = separatorPattern.split(getAnswerRaw());
		List<String> parts = new ArrayList<String>(partsArray.length + 1);
		for (String part : partsArray) {
			parts.add(getPureFromRaw(part));
			parts.add(part);
		}
		//add the whole raw answer as well
		parts.add(getAnswerRaw());

		return parts;
	}

	public Collection<String> getOriginalValues(){
		String[] partsArray = separatorPattern.split(getAnswerRaw());
		List<String> parts = new ArrayList<String>(partsArray.length + 1);
		for (String part : partsArray) {
			parts.add(part);
		}
		return parts;
	}

	@Override
	public Answer copy(){
		// Builds from the raw text alone, so word types and accents are not carried over to the
		// copy.
		return new ReversedAnswer(getAnswerRaw());
	}	
}
