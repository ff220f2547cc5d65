package cz.alvilin.teacher.core.converters;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns lowercase romaji into katakana, e.g. "ka" becomes カ. Keys are lowercase only, so "KA"
 * passes through unchanged.
 */
class ConverterKatakana extends AbstractConverter {

	/**
	 * Syllables use the si, ti, tu, hu spellings, so "tu" gives ツ and "shi" has no entry of its
	 * own. The v row maps to ヴ and the letters ヷ to ヺ.
	 */
	private static final Map<String, String> map = new HashMap<>();


	static {
		//a i u e o
		map.put("a", "\u30A2"); // ア
		map.put("i", "\u30A4"); // イ
		map.put("u", "\u30A6"); // ウ
		map.put("e", "\u30A8"); // エ
		map.put("o", "\u30AA"); // オ

		//ka ga，ki gi，ku gu，ke ge，ko go
		map.put("ka", "\u30AB"); // カ
		map.put("ga", "\u30AC"); // ガ
		map.put("ki", "\u30AD"); // キ
		map.put("gi", "\u30AE"); // ギ
		map.put("ku", "\u30AF"); // ク
		map.put("gu", "\u30B0"); // グ
		map.put("ke", "\u30B1"); // ケ
		map.put("ge", "\u30B2"); // ゲ
		map.put("ko", "\u30B3"); // コ
		map.put("go", "\u30B4"); // ゴ

		//sa za，si zi，su zu，se ze，so zo
		map.put("sa", "\u30B5"); // サ
		map.put("za", "\u30B6"); // ザ
		map.put("si", "\u30B7"); // シ
		map.put("zi", "\u30B8"); // ジ
		map.put("su", "\u30B9"); // ス
		map.put("zu", "\u30BA"); // ズ
		map.put("se", "\u30BB"); // セ
		map.put("ze", "\u30BC"); // ゼ
		map.put("so", "\u30BD"); // ソ
		map.put("zo", "\u30BE"); // ゾ

		//ta da，ti di，tu du，te de，to do
		map.put("ta", "\u30BF"); // タ
		map.put("da", "\u30C0"); // ダ
		map.put("ti", "\u30C1"); // チ
		map.put("di", "\u30C2"); // ヂ
		map.put("tu", "\u30C4"); // ツ
		map.put("du", "\u30C5"); // ヅ
		map.put("te", "\u30C6"); // テ
		map.put("de", "\u30C7"); // デ
		map.put("to", "\u30C8"); // ト
		map.put("do", "\u30C9"); // ド

		//na，ni，nu，ne，no
		map.put("na", "\u30CA"); // ナ
		map.put("ni", "\u30CB"); // ニ
		map.put("nu", "\u30CC"); // ヌ
		map.put("ne", "\u30CD"); // ネ
		map.put("no", "\u30CE"); // ノ

		//ha ba pa，hi bi pi，hu bu pu，he be pe，ho bo po
		map.put("ha", "\u30CF"); // ハ
		map.put("ba", "\u30D0"); // バ
		map.put("pa", "\u30D1"); // パ
		map.put("hi", "\u30D2"); // ヒ
		map.put("bi", "\u30D3"); // ビ
		map.put("pi", "\u30D4"); // ピ
		map.put("hu", "\u30D5"); // フ
		map.put("bu", "\u30D6"); // ブ
		map.put("pu", "\u30D7"); // プ
		map.put("he", "\u30D8"); // ヘ
		map.put("be", "\u30D9"); // ベ
		map.put("pe", "\u30DA"); // ペ
		map.put("ho", "\u30DB"); // ホ
		map.put("bo", "\u30DC"); // ボ
		map.put("po", "\u30DD"); // ポ

		//ma，mi，mu，me，mo
		map.put("ma", "\u30DE"); // マ
		map.put("mi", "\u30DF"); // ミ
		map.put("mu", "\u30E0"); // ム
		map.put("me", "\u30E1"); // メ
		map.put("mo", "\u30E2"); // モ

		//ya，yu，yo
		map.put("ya", "\u30E4"); // ヤ
		map.put("yu", "\u30E6"); // ユ
		map.put("yo", "\u30E8"); // ヨ

		//ra，ri，ru，re，ro
		map.put("ra", "\u30E9"); // ラ
		map.put("ri", "\u30EA"); // リ
		map.put("ru", "\u30EB"); // ル
		map.put("re", "\u30EC"); // レ
		map.put("ro", "\u30ED"); // ロ

		//wa，wi，we，wo
		map.put("wa", "\u30EF"); // ワ
		map.put("wi", "\u30F0"); // ヰ
		map.put("we", "\u30F1"); // ヱ
		map.put("wo", "\u30F2"); // ヲ

		//n
		map.put("n", "\u30F3"); // ン

		//vu
		map.put("vu", "\u30F4"); // ヴ

		//va，vi，ve，vo
		map.put("va", "\u30F7"); // ヷ
		map.put("vi", "\u30F8"); // ヸ
		map.put("ve", "\u30F9"); // ヹ
		map.put("vo", "\u30FA"); // ヺ
	}

	@Override
	protected Map<String, String> getMap() {
		return map;
	}

	@Override
	public String getName() {
		return "Katakana ";
	}
}
