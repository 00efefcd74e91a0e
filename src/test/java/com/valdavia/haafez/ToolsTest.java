/*
 * Checks that Tools.fa turns Persian text into joined letter forms, including the lam-alef
 * ligature. It also checks that AESHelper's defaultCostumeEncrypt works one character at a time:
 * it decodes back, and encoding a concatenation gives the concatenation of the encodings. An emoji
 * stays one code point, and no letter in U+0600 to U+06FF becomes an ASCII letter.
 */
package com.valdavia.haafez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Joining rules of Tools.fa and the properties of the database text encoding. */
public class ToolsTest {

	@Test
	public void letterJoiningOnlyTheLetterBeforeLeavesTheNextOneUnjoined() {
		assertEquals("\uFEA9\uFEB3\uFE96", new Tools().fa("دست"));
	}

	@Test
	public void lamBeforeAlefBecomesTheLigature() {
		assertEquals("\uFEB3\uFEFC\uFEE1", new Tools().fa("سلام"));
		assertEquals("\uFEFB", new Tools().fa("لا"));
	}

	@Test
	public void persianLetterBetweenTwoOthersTakesItsMedialForm() {
		assertEquals("\uFEE7\uFB95\uFE8E\uFEAD", new Tools().fa("نگار"));
	}

	@Test
	public void encodingRoundTripsAndJoins() {
		String text = "مصراع اول\nبیت ۲ 😀 گل";
		// The sample mixes a newline, a Persian digit and an emoji so that the round trip covers
		// characters other than letters.
		assertEquals(text, AESHelper.defaultCostumeDecrypt(AESHelper.defaultCostumeEncrypt(text)));
		assertEquals(AESHelper.defaultCostumeEncrypt("1- " + text),
				AESHelper.defaultCostumeEncrypt("1- ") + AESHelper.defaultCostumeEncrypt(text));
		String emoji = AESHelper.defaultCostumeEncrypt("😀");
		// This counts code points, not chars, because the emoji is a surrogate pair of two chars.
		assertEquals(1, emoji.codePointCount(0, emoji.length()));
	}

	@Test
	public void persianLettersNeverBecomeAsciiLetters() {
		for (char c = '\u0600'; c <= '\u06FF'; c++) {
			char encoded = AESHelper.defaultCostumeEncrypt(String.valueOf(c)).charAt(0);
			// The message is the encoded char, so a failure names the offending output.
			assertFalse(Character.toString(encoded), encoded < 128 && Character.isLetter(encoded));
		}
	}
}
