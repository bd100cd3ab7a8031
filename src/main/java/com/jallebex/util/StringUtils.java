package com.jallebex.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * Splits <code>str</code> on each <code>separator</code> that is not inside an
	 * <code>openDelimiter</code>...<code>closeDelimiter</code> section. Delimiters stay in the
	 * parts, parts are trimmed (so <code>a = b</code> reads as <code>a=b</code>) and empty ones dropped.
	 * Equal delimiters (quotes) toggle, others nest.
	 */
	public static String[] split(String str, String separator, String openDelimiter, String closeDelimiter) {
		List<String> parts = new ArrayList<>();
		boolean toggle = openDelimiter.equals(closeDelimiter);
		int depth = 0;
		int start = 0;
		int i = 0;
		while (i < str.length()) {
			if (depth == 0 && str.startsWith(separator, i)) {
				parts.add(str.substring(start, i).trim());
				i += separator.length();
				start = i;
			} else if (str.startsWith(openDelimiter, i) && (!toggle || depth == 0)) {
				depth++;
				i += openDelimiter.length();
			} else if (str.startsWith(closeDelimiter, i) && depth > 0) {
				depth--;
				i += closeDelimiter.length();
			} else {
				i++;
			}
		}
		parts.add(str.substring(start).trim());
		parts.removeIf(String::isEmpty);
		return parts.toArray(new String[0]);
	}

	/**
	 * Fuzzy match: <code>%</code> and <code>*</code> in <code>pattern</code> match any text, a
	 * pattern without them matches when <code>str</code> contains it.
	 *
	 * @param ignoreCase whether case is ignored
	 */
	public static boolean like(String str, String pattern, boolean ignoreCase) {
		String regex = Stream.of(pattern.split("[%*]", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
		if (pattern.indexOf('%') < 0 && pattern.indexOf('*') < 0) {
			regex = ".*" + regex + ".*";
		}
		int flags = Pattern.DOTALL | (ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
		return Pattern.compile(regex, flags).matcher(str).matches();
	}
}
