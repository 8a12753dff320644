package com.talmetra.arena.tools;

public class StrUtils {

	/**
	 * Milliseconds as minutes and seconds, e.g. 65432 gives "1分5秒".
	 */
	public static String formatDuring(long ms) {
		long seconds = ms / 1000;
		return seconds >= 60 ? seconds / 60 + "分" + seconds % 60 + "秒" : seconds + "秒";
	}

	/**
	 * Full-width characters to half-width: the ideographic space to a space, the others in
	 * U+FF01..U+FF5E to their ASCII forms.
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
