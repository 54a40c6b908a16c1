/*
 * Provides a sleep helper and conversions between Java strings and zero-terminated UTF-8 byte
 * buffers.
 */
package br.telnerio.tef.utils;

import java.nio.charset.StandardCharsets;

/**
 * Classe de utilitário para TEF
 * 
 *
 */
public class TefUtil {

	private TefUtil() {

	}

	/**
	 * Método de espera
	 * 
	 * @param tempo
	 */
	public static void esperar(int tempo) {
		try {
			Thread.sleep(tempo);
		} catch (InterruptedException ex) {
			// Faz Nada
		}
	}

	public static String getBufferString(byte[] buffer) {
		// The text ends at the first zero byte, which the buffer must contain.
		if (buffer[0] == 0) {
			return "";
		}
		int len = 0;
		while (buffer[len] != 0) {
			len++;
		}
		String texto = new String(buffer, 0, len, StandardCharsets.UTF_8);
		return texto;
	}

	public static void setBufferString(byte[] buffer, String texto) {
		// The buffer needs room for every encoded byte plus the terminator; é takes two bytes in
		// UTF-8, so it needs three in all.
		byte[] seq = texto.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(seq, 0, buffer, 0, seq.length);
		buffer[seq.length] = 0;
	}
}
