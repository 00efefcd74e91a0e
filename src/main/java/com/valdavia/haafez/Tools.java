/*
 * Rewrites Persian and Arabic letters as their joined presentation forms and Western digits as
 * Persian digits. The static block fills FORMS once; fa() then checks each letter and its
 * neighbours in FORMS to pick a form, while fa_num() uses neither FORMS nor the enable switch.
 */
package com.valdavia.haafez;

import java.util.HashMap;
import java.util.Map;

/**
 * Persian text helpers: fa() writes each Arabic or Persian letter in its joined presentation
 * form, and fa_num() writes digits as Persian digits.
 */
public class Tools {

	/**
	 * fa() reshapes only while this is true; a stored fix_persian_enable = false turns it off.
	 */
	public boolean enable = true;

	/**
	 * Letter -> {first presentation form, number of forms}. Forms follow in the order isolated,
	 * final, initial, medial: 1 form joins neither side, 2 join only the letter before, 4 both.
	 */
	private static final Map<Character, int[]> FORMS = new HashMap<Character, int[]>();

	private static final String ALEFS = "آأإا";

	static {
		// counts needs one digit per letter of letters, in the same order; forms are numbered
		// consecutively, so with counts starting "12" the first letter gets 0xFE80, the second
		// 0xFE81, and the third starts at 0xFE83.
		String letters = "ءآأؤإئابةتثجحخدذرزسشصضطظعغفقكلمنهوىي";
		String counts = "122224242444442222444444444444444224";
		int form = 0xFE80;
		for (int i = 0; i < letters.length(); i++) {
			int count = counts.charAt(i) - '0';
			FORMS.put(letters.charAt(i), new int[] { form, count });
			form += count;
		}
		FORMS.put('پ', new int[] { 0xFB56, 4 });
		FORMS.put('چ', new int[] { 0xFB7A, 4 });
		FORMS.put('ژ', new int[] { 0xFB8A, 2 });
		FORMS.put('ک', new int[] { 0xFB8E, 4 });
		FORMS.put('گ', new int[] { 0xFB92, 4 });
		FORMS.put('ی', new int[] { 0xFBFC, 4 });
	}

	public String fa(String text) {
		if (!enable)
			return text;
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int[] forms = FORMS.get(c);
			if (forms == null) {
				out.append(c);
				continue;
			}
			// A letter joins the one before only if that one has all four forms and this one has
			// more than one; a one-form letter always stays isolated.
			boolean joinsBefore = i > 0 && joinCount(text.charAt(i - 1)) == 4
					&& forms[1] > 1;
			// A space after the last letter means it never joins forward.
			char next = i + 1 < text.length() ? text.charAt(i + 1) : ' ';
			if (c == 'ل' && ALEFS.indexOf(next) >= 0) {
				// Lam followed by alef becomes one ligature, isolated or final.
				out.append((char) (0xFEF5 + 2 * ALEFS.indexOf(next) + (joinsBefore ? 1 : 0)));
				i++;
				continue;
			}
			boolean joinsAfter = forms[1] == 4 && joinCount(next) > 1;
			// Example: a four-form letter between two four-form letters gets forms[0] + 3
			// (medial); at a word's start, before such a letter, it gets forms[0] + 2 (initial).
			int form = joinsBefore ? (joinsAfter ? 3 : 1) : (joinsAfter ? 2 : 0);
			out.append((char) (forms[0] + form));
		}
		return out.toString();
	}

	private static int joinCount(char c) {
		int[] forms = FORMS.get(c);
		return forms == null ? 0 : forms[1];
	}

	public static String fa_num(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (char c : text.toCharArray())
			out.append(c >= '0' && c <= '9' ? (char) ('۰' + c - '0') : c);
		return out.toString();
	}
}
