package cz.alvilin.teacher.core.converters;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base for table-driven converters: every key of the subclass map is replaced by its value
 * throughout the input.
 */
abstract class AbstractConverter implements Converter {

	static Converter[] CONVERTERS_ARRAY = {new ConverterEsperanto(), new ConverterKatakana()};
	private Map<String,String> replacement;

	protected abstract Map<String, String> getMap();
	
	/**
	 * getMap is called here before subclass constructors run, so it must return data that needs no
	 * instance fields, as the static maps do.
	 */
	protected AbstractConverter() {
		this.replacement = new TreeMap<>(Comparator.comparingInt(String::length).reversed().thenComparing(Comparator.naturalOrder()));
		this.replacement.putAll(getMap());
	}
	
	@Override
	public String convert(String input) {
		String result = input;
		// Each replacement works on the output of the previous ones; longer keys go first, so "ka"
		// is replaced before "a".
		for (String key : replacement.keySet()) {
			String val = replacement.get(key);
			result = result.replace(key, val);
		}
		return result;
	}
}
