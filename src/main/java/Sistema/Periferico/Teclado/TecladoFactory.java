/*
 * Chooses the keyboard class for a type code and offers two string helpers.
 */
package Sistema.Periferico.Teclado;

import Sistema.Control.PdvControl;

public class TecladoFactory {

	public static Teclado getTeclado(PdvControl pdvControl, int tipo) {
		switch (tipo) {
		case Teclado.GERTEC:
			return new TecladoGertec(pdvControl);
		case Teclado.KEYTEC:
			return new TecladoKeytec(pdvControl);
		case Teclado.SMAK:
			return new TecladoSmak(pdvControl);
		case Teclado.GERTEC_44_USB:
			return new TecladoGertec44USB(pdvControl);
		case Teclado.KEYTEC_KT44_USB:
			return new TecladoKT44USB(pdvControl);
		// DEFAULT and any unknown code get TecladoDefault, which takes no PdvControl.
		default:
			return new TecladoDefault();
		}
	}

    // XOR dos caracteres a partir do fim, alternando duas chaves
    public static String xorTransform(String input) {
        char[] chars = input.toCharArray();
        for (int i = chars.length - 1; i >= 0; i -= 2) {
            // The two keys are 30 and 11. For a three-character input, the last and first
            // characters use 30 and the middle one uses 11. Applying the method twice restores the
            // input.
            chars[i] = (char) (chars[i] ^ (3 << 3 ^ (3 ^ 5)));
            if ((i - 1) < 0) {
            	break;
            }
            chars[i - 1] = (char) (chars[i - 1] ^ (1 << 3 ^ 3));
        }
        return new String(chars);
    }
	

	/**
	 * Returns its argument unchanged.
	 */
	public static String decodeString(String s) {
		return s;
	}
}
