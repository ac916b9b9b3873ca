package com.ixdalin.LowlevelClasses;

/**
 * Arabic-Indic digits, indexed by digit value, and a test for Arabic text.
 */
public final class ArabicUtils {
	public static final char[] arabicDigits = { '\u0660', '\u0661', '\u0662',
			'\u0663', '\u0664', '\u0665', '\u0666', '\u0667', '\u0668', '\u0669' };

	/**
	 * Returns true when s holds a letter of the Arabic block (U+0600 to U+06FF).
	 */
	public static boolean isArabic(String s) {
		if (s == null)
			return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 0x600 && c <= 0x6FF && Character.isLetter(c))
				return true;
		}
		return false;
	}
}
