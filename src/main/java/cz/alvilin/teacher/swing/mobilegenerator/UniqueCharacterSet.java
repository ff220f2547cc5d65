/*
 * Collects the distinct chars from any number of strings into a HashSet and joins them into one
 * string. The order follows the set rather than the input, and each UTF-16 char, including each
 * half of a surrogate pair, counts on its own.
 */
package cz.alvilin.teacher.swing.mobilegenerator;

import java.util.HashSet;

class UniqueCharacterSet {

    private final HashSet<Character> data;

    public UniqueCharacterSet() {
	data = new HashSet<Character>();
    }

    public void addAllFromString(CharSequence s) {
	for (int i = 0; i < s.length(); i++) {
	    data.add(s.charAt(i));
	}
    }

    @Override
    public String toString() {
	StringBuilder sb = new StringBuilder(data.size());

	for (Character c : data) {
	    sb.append(c);
	}

	return sb.toString();
    }

}
