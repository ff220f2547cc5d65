/*
 * Collects error and warning messages, formatting each one with MessageFormat. Results of
 * sub-validations are nested by copying their messages with the sub-validation name as a prefix.
 * toString renders the errors first, then the warnings, one per line.
 */
package cz.alvilin.teacher.core.test;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ValidationResult {

	private List<String> errors = new ArrayList<String>();
	private List<String> warnings = new ArrayList<String>();

	public List<String> getErrors() {
		return errors;
	}

	public List<String> getWarnings() {
		return warnings;
	}

	/**
	 * Placeholders are filled from params; for example addError("{0} missing", "name") stores
	 * "name missing". A single quote in message starts quoted text.
	 */
	public void addError(String message, Object... params) {
		formatMsg(errors, message, params);
	}

	public void addWarn(String message, Object... params) {
		formatMsg(warnings, message, params);
	}

	public void addValidationResult(String subValidationName, ValidationResult subResult) {
		if (subResult == null) {
			throw new IllegalArgumentException("Param subResult can't be null");
		}
		// The copies are prefixed, so the sub-result's own lists stay unchanged; for example, the
		// name "q1" turns "bad" into "q1 bad".
		List<String> subErrors = new ArrayList<String>(subResult.getErrors());
		List<String> subWarns = new ArrayList<String>(subResult.getWarnings());
		addPrefix(subWarns, subValidationName + " ");
		addPrefix(subErrors, subValidationName + " ");
		errors.addAll(subErrors);
		warnings.addAll(subWarns);
	}

	public static void addPrefix(List<String> lst, String prefix) {
		for (int i = 0; i < lst.size(); i++) {
			lst.set(i, prefix + lst.get(i));
		}
	}

	private void formatMsg(List<String> dest, String message, Object[] params) {
		dest.add(MessageFormat.format(message, params));
	}

	@Override
	public String toString() {
		return toString("");
	}

	public String toString(String prefix) {
		if (prefix == null) {
			throw new IllegalArgumentException("Param prefix can't be null");
		}
		StringBuffer sb = new StringBuffer();
		for (String s : errors) {
			sb.append(prefix);
			sb.append("ERROR: ").append(s);
			sb.append("\n");
		}
		for (String s : warnings) {
			sb.append(prefix);
			sb.append("WARN : ").append(s);
			sb.append("\n");
		}
		return sb.toString();
	}

	public void addUnexpectedException(String name, Throwable th) {
		// The name, message and stack trace are passed as params, not as part of the pattern, so
		// braces or quotes in them are copied as they are.
		addError("UNEXPECTED ERROR:{0} {1} {2}", name, th.getMessage(), Arrays.toString(th.getStackTrace()));
	}
}
