package cz.alvilin.teacher.core.converters;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A key that holds a shorter key ("ta" holds "a") must be replaced before it.
 */
public class ConverterOrderTest {

	@Test
	public void longerKeysAreReplacedFirst() {
		Converter katakana = null;
		for (Converter c : Converter.CONVERTERS) {
			if (c instanceof ConverterKatakana) {
				katakana = c;
			}
		}
		assertEquals("\u30BF\u30C1\u30C8\u30CF\u30D1\u30CA", katakana.convert("tatitohapana"));
	}
}
