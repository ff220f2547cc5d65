/*
 * Looks up a word on a web dictionary described by a small settings file and pulls its
 * translations out of the returned HTML with regular expressions. load turns the file's KEY=value
 * lines into a URL prefix, a page pattern, an entry pattern and lists of regex rewrite rules, and
 * builds an instance that does not change afterwards. translate appends the URL-encoded word to
 * the prefix, readUrl fetches the page through openReader, and parsePage cuts out the part between
 * header and footer, walks the entry matches and filters them against the expected word.
 */
package cz.alvilin.teacher.questioner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.GZIPInputStream;

public class WebDictionaryLeecher {

	private final String url;
	private final String reverseUrl;
	private final Pattern patternPage;
	private final Pattern patternEntry;
	private final Replace[] replacements;
	private final Replace[] modificationsOrig;
	private final Replace[] modificationsResult;
	private final Replace requestModification;
	private final String cookie;

	private static final String HEADER = "HEADER=";
	private static final String ENTRY = "ENTRY=";
	private static final String FOOT = "FOOT=";
	private static final String URL = "URL=";
	private static final String URL_REVERSE = "URL_REVERSE=";
	private static final String REPLACE = "REPLACE=";
	private static final String REQUEST_TUNING = "REQUEST_TUNING=";
	private static final String MODIFY = "MODIFY=";
	private static final String MODIFY_ORIG = "MODIFY_ORIG=";
	private static final String MODIFY_RESULT = "MODIFY_RESULT=";
	private static final String COOKIE = "COOKIE=";

	/**
	 * A rule's first character is its delimiter, so "|e$|x|" gives the regex "e$" and the
	 * replacement "x". Group 2 is reluctant, so it stops at the first repeated delimiter, and
	 * matches() requires the delimiter to be the rule's last character.
	 */
	private static final Pattern REPLACE_PATTERN = Pattern.compile("(.)(.+?)\\1(.*)\\1");

	/** The charset parameter of a Content-Type header, e.g. "ISO-8859-2" of "text/html; charset=ISO-8859-2". */
	private static final Pattern CHARSET_PATTERN = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);

	/**
	 * A reader of a page's body. The charset is named in the Content-Type header (UTF-8 when it
	 * names none); the Content-Encoding header names a compression, of which gzip is unpacked.
	 */
	static BufferedReader openReader(URLConnection con, InputStream content) throws IOException {
		InputStream in = content;
		// Only gzip is unpacked; any other Content-Encoding is read as it arrives.
		if ("gzip".equalsIgnoreCase(con.getContentEncoding()))
			in = new GZIPInputStream(in);
		// String.valueOf turns a missing content type into "null", which holds no charset, so the
		// reader falls back to UTF8.
		Matcher charset = CHARSET_PATTERN.matcher(String.valueOf(con.getContentType()));
		String enc = charset.find() ? charset.group(1) : "UTF8";
		return new BufferedReader(new InputStreamReader(in, enc));
	}

	/**
	 * Returns null when URL or ENTRY is absent, when the page or entry pattern does not compile,
	 * or when ENTRY has no capturing group. In those cases the caller gets no instance and no
	 * exception.
	 */
	public static WebDictionaryLeecher load(File leechFile) throws IOException {
		String url = null;
		String reverseUrl = null;
		String patternEntry = null;
		String header = "";
		String footer = "";
		BufferedReader reader = new BufferedReader(new FileReader(leechFile));
		ArrayList<Replace> replacements = new ArrayList<Replace>();
		ArrayList<Replace> modificationsOrig = new ArrayList<Replace>();
		ArrayList<Replace> modificationsResult = new ArrayList<Replace>();
		Replace requestModification = null;
		String cookie = null;
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				// Lines are trimmed and unrecognised lines are ignored. For single-valued keys a
				// later line overrides an earlier one.
				line = line.trim();
				if (line.startsWith(HEADER)) {
					header = line.substring(HEADER.length());
					continue;
				}
				if (line.startsWith(FOOT)) {
					footer = line.substring(FOOT.length());
					continue;
				}
				if (line.startsWith(ENTRY)) {
					patternEntry = line.substring(ENTRY.length());
					continue;
				}
				if (line.startsWith(COOKIE)) {
					cookie = line.substring(COOKIE.length());
					continue;
				}
				if (line.startsWith(URL)) {
					url = line.substring(URL.length());
					continue;
				}
				if (line.startsWith(URL_REVERSE)) {
					reverseUrl = line.substring(URL_REVERSE.length());
					continue;
				}
				// The "=" in each prefix keeps them apart, so "MODIFY=" never matches a
				// "MODIFY_ORIG=" line and "URL=" never matches "URL_REVERSE=".
				if (line.startsWith(REPLACE) || line.startsWith(MODIFY) || line.startsWith(MODIFY_ORIG) || line.startsWith(MODIFY_RESULT) || line.startsWith(REQUEST_TUNING)) {
					String replaceString;
					if (line.startsWith(REPLACE)) {
						replaceString = line.substring(REPLACE.length());
					} else if (line.startsWith(MODIFY)) {
						replaceString = line.substring(MODIFY.length());
					} else if (line.startsWith(MODIFY_ORIG)) {
						replaceString = line.substring(MODIFY_ORIG.length());
					} else if (line.startsWith(REQUEST_TUNING)) {
						replaceString = line.substring(REQUEST_TUNING.length());
					} else {
						assert line.startsWith(MODIFY_RESULT);
						replaceString = line.substring(MODIFY_RESULT.length());
					}
					Matcher matcher = REPLACE_PATTERN.matcher(replaceString);
					assert matcher.groupCount() == 3;
					if (matcher.matches()) {
						Replace replace = new Replace();
						replace.original = Pattern.compile(matcher.group(2));
						replace.replacement = matcher.group(3);

						if (line.startsWith(REPLACE)) {
							replacements.add(replace);
						} else if (line.startsWith(MODIFY)) {
							// A plain MODIFY rule goes into both lists, so it rewrites both
							// headwords and translations.
							modificationsOrig.add(replace);
							modificationsResult.add(replace);
						} else if (line.startsWith(MODIFY_ORIG)) {
							modificationsOrig.add(replace);
						} else if (line.startsWith(MODIFY_RESULT)) {
							modificationsResult.add(replace);
						} else if (line.startsWith(REQUEST_TUNING)) {
							// Only the last REQUEST_TUNING rule is kept. The other kinds build up
							// in file order, which is the order they are applied in.
							requestModification = replace;
						}

					} else {
						System.err.println("REPLACE or MODIFY in incorrect format: " + replaceString);
					}
				}
			}
		} finally {
			reader.close();
		}

		if (url != null && patternEntry != null) {
			if (reverseUrl == null)
				reverseUrl = url;
			try {
				// Header and footer are regex fragments. The whole page must match, and group 1
				// captures everything between them.
				Pattern pagePatternCompiled = Pattern.compile(header + "(.+)" + footer);
				Pattern entryPatternCompiled = Pattern.compile(patternEntry);
				// Matching the empty string is only a way to read the group count without running
				// the pattern on real text.
				if (entryPatternCompiled.matcher("").groupCount() < 1) {
					System.err.println(leechFile.getName() + ": ENTRY does not contain capturing group.");
					return null;
				}
				return new WebDictionaryLeecher(url, reverseUrl, pagePatternCompiled, entryPatternCompiled,
						replacements.toArray(new Replace[replacements.size()]),
						modificationsOrig.toArray(new Replace[modificationsOrig.size()]),
						modificationsResult.toArray(new Replace[modificationsResult.size()]),
						requestModification, cookie);
			} catch (PatternSyntaxException exc) {
				exc.printStackTrace();
				return null;
			}
		} else {
			return null;
		}

	}

	private WebDictionaryLeecher(String url, String reverseUrl, Pattern patternPage, Pattern patternEntry,
								 Replace[] replacements, Replace[] modificationsOrig, Replace[] modificationsResult,
			Replace requestModification, String cookie) {
		this.url = url;
		this.reverseUrl = reverseUrl;
		this.patternPage = patternPage;
		this.patternEntry = patternEntry;
		this.replacements = replacements;
		this.modificationsOrig = modificationsOrig;
		this.modificationsResult = modificationsResult;
		this.requestModification = requestModification;
		this.cookie = cookie;
	}

	/**
	 * requestModification changes only the text that is sent. parsePage still compares headwords
	 * with the unmodified expectedTranslation. Returns null when the page cannot be read or the
	 * URL is malformed.
	 */
	public List<String> translate(String expectedTranslation, boolean reverse) {
		try {
			String request;
			if (requestModification != null)
				request = requestModification.replace(expectedTranslation);
			else
				request = expectedTranslation;
			String fullURL = (reverse ? reverseUrl : url)
					+ URLEncoder.encode(request, "UTF8");
			String content = readUrl(new URL(fullURL), cookie);
			if (content == null) {
				return null;
			} else {
				return parsePage(content, expectedTranslation);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the body as one String, or null on an I/O error or when the content is neither a
	 * String nor a stream.
	 */
	protected String readUrl(URL url, String cookie) {
		try {

			URLConnection con = url.openConnection();
			if (cookie != null)
				con.setRequestProperty("Cookie", cookie);
			con.connect();
			Object content = con.getContent();
			if (content instanceof java.lang.String) {
				return (String) content;

			} else if (content instanceof InputStream) {
				BufferedReader readerUrl = openReader(con, (InputStream) content);
				StringBuilder b = new StringBuilder();
				String line;
				try {
					do {
						line = readerUrl.readLine();
						if (line == null)
							break;

						// Lines are joined with no separators, so the body is a single line and
						// "." in the page pattern can span all of it.
						b.append(line);
					} while (line != null);
				} finally {
					readerUrl.close();
				}
				return b.toString();
			} else
				System.out.println(content.getClass().toString());
		} catch (IOException exc) {
			exc.printStackTrace();
		}
		return null;
	}

	/**
	 * A null input means the optional headword group took no part in the match; returning null
	 * lets parsePage keep the previous headword.
	 */
	private String modifyOrig(String original) {
		if (original == null)
			return null;

		String result = original;
		for (Replace replace : modificationsOrig) {
			result = replace.replace(result);
		}

		return result.trim();
	}

	private String modifyResult(String original) {

		String result = original;
		for (Replace replace : modificationsResult) {
			result = replace.replace(result);
		}

		return result.trim();
	}

	/**
	 * Returns null when the page does not match patternPage. It returns an empty list when the
	 * page matches but no entry is accepted.
	 */
	protected List<String> parsePage(String page, String... expectedMatches) {
		Matcher m = patternPage.matcher(page);
		ArrayList<String> translations = null;
		if (m.matches()) {
			MatchResult result = m.toMatchResult();
			translations = new ArrayList<String>();
			assert result.groupCount() > 0;

			String sub = result.group(1);
			m = patternEntry.matcher(sub);

			String foreign = null;
			String translation;
			entries:
			while (m.find()) {
				// With two or more groups, group 1 is a headword and group 2 a translation. With
				// one group every entry is a translation and foreign stays null.
				if (m.groupCount() > 1) {
					String grouptitle = modifyOrig(m.group(1));
					// Entries without their own headword inherit the last one seen, so a single
					// heading can cover the rows under it.
					if (grouptitle != null)
						foreign = grouptitle;
					translation = m.group(2);
				} else {
					assert m.groupCount() == 1;
					translation = m.group(1);
				}
				// An entry is kept when its headword equals an expected word, or equals one
				// rewritten by any REPLACE rule. For example, with the rule "|$|s|" the word "cat"
				// also accepts the headword "cats". With no headword or no expected words, every
				// entry is kept.
				if (foreign != null && expectedMatches.length != 0) {
					for (int i = 0; i < expectedMatches.length; i++) {
						if (foreign.equals(expectedMatches[i])) {
							translations.add(modifyResult(translation));
							break;
						}
						for (int j = 0; j < replacements.length; j++)
							if (foreign.equals(replacements[j].replace(expectedMatches[i]))) {
								translations.add(modifyResult(translation));
								continue entries;
							}
					}
				} else {
					translations.add(modifyResult(translation));
				}

			}
		}

		return translations;
	}

	/**
	 * One regex rewrite rule: every match of original is replaced by replacement, which may use $n
	 * group references.
	 */
	private static class Replace {
		Pattern original;
		String replacement;

		String replace(String word) {
			try {
				return original.matcher(word).replaceAll(replacement);
			} catch (IndexOutOfBoundsException exc) {
				System.err.println("Invalid backreference in REPLACE or MODIFY.");
				return word;
			}
		}
	}

}
