package cz.alvilin.teacher.core.converters;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns x-notation into Esperanto letters, e.g. "cxu" becomes "ĉu" and "Sxi" becomes "Ŝi". Any
 * pair with an uppercase letter gives the capital. Outputs contain no x, so one replacement never
 * creates input for another.
 */
class ConverterEsperanto extends AbstractConverter {

	private static final Map<String, String> map = new HashMap<>();

	static {
		map.put("Cx", "\u0108"); // Ĉ
		map.put("Gx", "\u011C"); // Ĝ
		map.put("Hx", "\u0124"); // Ĥ
		map.put("Jx", "\u0134"); // Ĵ
		map.put("Sx", "\u015C"); // Ŝ
		map.put("Ux", "\u016C"); // Ŭ
		map.put("cX", "\u0108"); // Ĉ
		map.put("gX", "\u011C"); // Ĝ
		map.put("hX", "\u0124"); // Ĥ
		map.put("jX", "\u0134"); // Ĵ
		map.put("sX", "\u015C"); // Ŝ
		map.put("uX", "\u016C"); // Ŭ
		map.put("CX", "\u0108"); // Ĉ
		map.put("GX", "\u011C"); // Ĝ
		map.put("HX", "\u0124"); // Ĥ
		map.put("JX", "\u0134"); // Ĵ
		map.put("SX", "\u015C"); // Ŝ
		map.put("UX", "\u016C"); // Ŭ
		map.put("cx", "\u0109"); // ĉ
		map.put("gx", "\u011D"); // ĝ
		map.put("hx", "\u0125"); // ĥ
		map.put("jx", "\u0135"); // ĵ
		map.put("sx", "\u015D"); // ŝ
		map.put("ux", "\u016D"); // ŭ
	}

	@Override
	protected Map<String, String> getMap() {
		return map;
	}

	@Override
	public String getName() {
		return "Esperanto";
	}
}
