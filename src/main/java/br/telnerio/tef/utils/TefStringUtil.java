/*
 * Small string helpers for blank checks, left padding and repeated characters.
 */
package br.telnerio.tef.utils;

import java.util.Arrays;

/**
 * Classe de utilitário para String
 * 
 *
 */
public class TefStringUtil {

	public static final String ASPAS = "\"";

	/**
	 * Only the space character counts as blank, so a string holding a tab returns false.
	 */
	public static boolean isBlank(String str) {
		if (str == null || str.isEmpty()) {
			return true;
		}
		int count = 0;
		for (; count < str.length(); count++) {
			if (str.charAt(count) != ' ') {
				break;
			}
		}
		return count == str.length();
	}

	/**
	 * Left-pads to tam, so repLeft("42", '0', 5) gives 00042; a string of length tam or more is
	 * returned unchanged, never cut.
	 */
	public static String repLeft(String str, char chr, int tam) {
		if (str.length() >= tam) {
			return str;
		}
		char[] buff = new char[tam];
		int limite = tam - str.length();
		Arrays.fill(buff, 0, limite, chr);
		str.getChars(0, str.length(), buff, limite);
		return new String(buff);
	}

	public static String repeat(char chr, int tam) {
		char[] arr = new char[tam];
		Arrays.fill(arr, chr);
		return new String(arr);
	}

}
