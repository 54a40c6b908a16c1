/*
 * Small text helpers: a blank-text test, and a formatter that spells a millisecond duration as
 * hours, minutes, seconds and milliseconds.
 */
package br.telnerio.commons.core.util;

/**
 * Utilitários de texto.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean nullOrEmpty(String texto) {
        // Text made only of whitespace counts as empty, since it is trimmed first.
        return texto == null || texto.trim().isEmpty();
    }

    /** Tempo em milissegundos por extenso curto: horas, minutos, segundos e milissegundos não nulos. */
    public static String embelezarTempo(Long millis) {
        // Null counts as zero. Hours are not wrapped at 24, so 90,061,001 ms gives "25h 1m 1s
        // 1ms".
        long total = millis == null ? 0 : millis;
        long horas = total / 3_600_000;
        long minutos = (total / 60_000) % 60;
        long segundos = (total / 1000) % 60;
        long resto = total % 1000;
        StringBuilder sb = new StringBuilder();
        if (horas > 0) {
            sb.append(horas).append('h').append(' ');
        }
        if (minutos > 0) {
            sb.append(minutos).append('m').append(' ');
        }
        if (segundos > 0) {
            sb.append(segundos).append('s').append(' ');
        }
        // Milliseconds are also printed when no other unit was, so zero or null yields "0ms"
        // instead of an empty string. The final trim drops the space left after the last unit, so
        // 60,000 gives "1m".
        if (resto > 0 || sb.length() == 0) {
            sb.append(resto).append('m').append('s');
        }
        return sb.toString().trim();
    }
}
