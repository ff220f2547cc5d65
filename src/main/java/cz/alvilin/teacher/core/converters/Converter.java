/*
 * Converters rewrite typed text into another script; CONVERTERS exposes the Esperanto and Katakana
 * instances as one read-only list.
 */
package cz.alvilin.teacher.core.converters;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public interface Converter {
	public Collection<Converter> CONVERTERS = Collections.unmodifiableList(Arrays.asList(AbstractConverter.CONVERTERS_ARRAY));
	public String convert(final String input);
	public String getName();
}
