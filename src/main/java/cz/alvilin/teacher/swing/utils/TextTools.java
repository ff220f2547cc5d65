package cz.alvilin.teacher.swing.utils;

import java.awt.ComponentOrientation;

public final class TextTools {
	private TextTools() {
	}

	/**
	 * Returns null for null or empty text, or when no character has a direction that decides it.
	 */
	public static ComponentOrientation guessTextDirectionality(String text) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		// the first character with a strong directionality decides
		for (int i = 0; i < text.length();) {
			int codePoint = text.codePointAt(i);
			byte directionality = Character.getDirectionality(codePoint);
			switch (directionality) {
			case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
			case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
			case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
				return ComponentOrientation.LEFT_TO_RIGHT;
			case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
			case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
			case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
			case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
				return ComponentOrientation.RIGHT_TO_LEFT;
			default:
				// Steps by code point, so the low half of a surrogate pair, which counts as
				// left-to-right, is not visited alone.
				i += Character.charCount(codePoint);
			}
		}
		return null;
	}
}
