/*
 * Maps a LeitorSenha type code to a new reader instance and holds static string helpers.
 */
package Sistema.Periferico.LeitorSenha;

import Sistema.Control.PdvControl;

public class LeitorSenhaFactory {

	private LeitorSenhaFactory() {
	}

	/**
	 * Each call builds a fresh reader; TECLADO and any unknown code fall through to
	 * LeitorSenhaDummy, so they produce null passwords rather than an error.
	 */
	public static LeitorSenha getLeitorSenha(PdvControl pdvControl, int tipo) {
		switch (tipo) {
		case LeitorSenha.PINPAD_SITEF_MKSE:
			return new LeitorSenhaPinPadSitef(pdvControl);
		case LeitorSenha.PINPAD_SITEF_TUICCS:
			return new LeitorSenhaPinPadSitefTuiccs(pdvControl);
		case LeitorSenha.CONSOLE:
			return new LeitorSenhaConsole();
		case LeitorSenha.CONSOLE_TUICCS:
			return new LeitorSenhaConsoleTuiccs();
		default:
			return new LeitorSenhaDummy();
		}
	}

	// Decodifica um texto aplicando XOR com chaves alternadas, do fim para o início
	public static String decodeString(String encoded) {
		int unusedKey = 4 << 3 ^ (3 ^ 5);
		int length = encoded.length();
		char[] decoded = new char[length];
		int oddKey = (3 ^ 5) << 4 ^ 5 << 1;
		int index;
		int loop = index = length - 1;
		int evenKey = (3 ^ 5) << 4 ^ (3 << 2 ^ 3);
		// Decodes from the last index down in pairs, evenKey for the current index and oddKey for
		// the one before, so for length 3 indexes 2 and 0 use evenKey and index 1 uses oddKey.
		for (; loop >= 0; loop = index) {
			int current = index;
			char charAt = encoded.charAt(current);
			index--;
			decoded[current] = (char) (charAt ^ evenKey);
			// Stops after the lone first character when the length is odd, so charAt is never
			// called with -1.
			if (index < 0) {
				break;
			}
			int next = index;
			index--;
			decoded[next] = (char) (encoded.charAt(next) ^ oddKey);
		}
		return new String(decoded);
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decodificar(String s) {
		return s;
	}
}
