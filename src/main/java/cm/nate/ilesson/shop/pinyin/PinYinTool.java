package cm.nate.ilesson.shop.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;

/** The letters of the shop's side index bar, and the letter a name files under. */
public class PinYinTool {
	public static String[] pinyin = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	/**
	 * The index in pinyin of the name's first letter: a Latin letter itself, a Chinese character
	 * by the initial of its pinyin; anything else files under "#".
	 */
	public static int getFirstChar(String name) {
		char c = name == null || name.length() == 0 ? '#' : name.charAt(0);
		String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
		if (readings != null && readings.length > 0) {
			c = readings[0].charAt(0);
		}
		c = Character.toUpperCase(c);
		if (c >= 'A' && c <= 'Z') {
			return c - 'A';
		}
		return pinyin.length - 1;
	}
}
