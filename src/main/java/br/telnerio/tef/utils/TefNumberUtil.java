/*
 * Converts between numbers and text, turning null or unparseable input into zero instead of
 * throwing.
 */
package br.telnerio.tef.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Classe de utlireio numérico
 * 
 *
 */
public class TefNumberUtil {

	public static final String MOEDA = "#,##0.00";

	public static String format(BigDecimal vlr, String mascara) {
		if (vlr == null) {
			vlr = BigDecimal.ZERO;
		}
		// Separators follow the default locale, so MOEDA formats 1234.5 as 1,234.50 in an English
		// locale; null prints as zero.
		return new DecimalFormat(mascara).format(vlr);
	}

	public static int toInt(String str) {
		if (str == null) {
			return 0;
		}
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static BigDecimal toDecimal(String str) {
		if (str == null) {
			return BigDecimal.ZERO;
		}
		try {
			// Commas become dots, so 12,50 parses as 12.50, but 1.234,56 becomes 1.234.56 and
			// yields zero.
			return new BigDecimal(str.replace(",", "."));
		} catch (NumberFormatException ex) {
			return BigDecimal.ZERO;
		}
	}
}
