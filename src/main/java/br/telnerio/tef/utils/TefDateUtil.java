/*
 * Parses and formats java.time values with a pattern, returning null or an empty string instead of
 * throwing when the input is null or does not fit the pattern.
 */
package br.telnerio.tef.utils;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.Temporal;

/**
 * Classe de utilidade para data/hora
 * 
 *
 */
public class TefDateUtil {

	public static LocalDate parseDate(String str, String mascara) {
		if (str == null) {
			return null;
		}
		// Only parse errors are caught; an invalid pattern still throws IllegalArgumentException
		// from ofPattern.
		try {
			DateTimeFormatter dtf = DateTimeFormatter.ofPattern(mascara);
			return LocalDate.parse(str, dtf);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	public static LocalDateTime parseDateTime(String str, String mascara) {
		if (str == null) {
			return null;
		}
		try {
			DateTimeFormatter dtf = DateTimeFormatter.ofPattern(mascara);
			return LocalDateTime.parse(str, dtf);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	public static String formatar(Temporal dataHora, String mascara) {
		if (dataHora == null) {
			return "";
		}
		try {
			DateTimeFormatter dtf = DateTimeFormatter.ofPattern(mascara);
			return dtf.format(dataHora);
		} catch (DateTimeException ex) {
			return "";
		}
	}
}
