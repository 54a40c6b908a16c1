/*
 * Maps a reader-kind code to a LeitorCMC7 implementation bound to the given PdvControl, and holds
 * static string helpers.
 */
package Sistema.Periferico.LeitorCMC7;

import Sistema.Control.PdvControl;

public class LeitorCMC7Factory {

    public static LeitorCMC7 getLeitorCMC7(PdvControl pdvControl, int leitorCMC7) {
        switch (leitorCMC7) {
            case LeitorCMC7.LEITOR_TECLADO:
                return new LeitorCMC7Teclado(pdvControl);
            case LeitorCMC7.IMPRESSORA_FISCAL:
                return new LeitorCMC7ImpressoraFiscal(pdvControl);
            case LeitorCMC7.PERTOCHECK:
                return new LeitorCMC7PertoCheck(pdvControl);
        }
        // Any code other than the three LeitorCMC7 constants yields null, so callers must check
        // the result before use.
        return null;
    }

    // Walks the string from the end, XOR-ing characters alternately with two keys.
    public static String decodeString(String enc) {
        // The output has the input's length. The keys alternate starting with k on the last
        // character, so for a 3-character input, index 2 uses k, index 1 uses h and index 0 uses
        // k.
        final int length = enc.length();
        char[] ret = new char[length];
        for (int i = length - 1, k = 0x5 << 0x3 ^ 0x3, h = 0x4 << 0x4 ^ 0x5; i >= 0;) {
            if (i >= 0) {
                ret[i] = (char) (enc.charAt(i--) ^ k);
            }
            // This second check keeps an odd-length input from reading index -1 after the first
            // XOR consumes the last position.
            if (i >= 0) {
                ret[i] = (char) (enc.charAt(i--) ^ h);
            }
        }
        return new String(ret);
    }

    /**
     * decodeText, obterTexto and unmaskText all return their argument unchanged.
     */
    public static String decodeText(String s) {
        return s;
    }

    public static String obterTexto(String s) {
        return s;
    }

    public static String unmaskText(String s) {
        return s;
    }
}
