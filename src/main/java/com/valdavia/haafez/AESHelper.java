/*
 * Encodes and decodes text by XOR-ing every UTF-16 unit with one fixed key, so both public methods
 * run the same swap and applying it twice gives back the input.
 */
package com.valdavia.haafez;

/**
 * The text encoding of the poem databases: each character is swapped under a fixed key, so
 * encrypt(a + b) equals encrypt(a) + encrypt(b) and an encoded pattern matches inside encoded
 * text. The swap stays inside each 256-character block, so Persian letters stay Persian letters
 * and surrogate pairs stay pairs.
 */
public class AESHelper {

	private static final char DEFAULT_KEY = 0x5A;

	public static String defaultCostumeEncrypt(String text) {
		return swap(text, DEFAULT_KEY);
	}

	public static String defaultCostumeDecrypt(String text) {
		return swap(text, DEFAULT_KEY);
	}

	/**
	 * Example: 'A' (0x41) XOR 0x5A gives 0x1B, and 0x1B XOR 0x5A gives 0x41 again; an empty string
	 * comes back empty.
	 */
	private static String swap(String text, char key) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] ^= key;
		return new String(chars);
	}
}
