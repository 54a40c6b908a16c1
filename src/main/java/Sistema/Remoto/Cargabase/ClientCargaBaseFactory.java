/*
 * Picks the ClientCargaBase implementation from the PDV's server mode and also holds static string
 * helpers that share no state with the client objects.
 */
package Sistema.Remoto.Cargabase;

import Sistema.Control.PdvControl;

public class ClientCargaBaseFactory {

	private ClientCargaBaseFactory() {
	}

	/**
	 * Returns a Spring-based client when either server flag is set and a REST client otherwise;
	 * every call builds a new instance.
	 */
	public static ClientCargaBase getIt(final PdvControl pdv) {
		if (pdv.isServidorYoda() || pdv.isServidorWeb()) {
			return new ClientCargaBaseSpring();
		}

		return new ClientCargaBaseRest();
	}

	/**
	 * Walks from the last character back, XORing characters alternately with first and second, so
	 * output length equals input length and an empty string yields an empty string.
	 */
	public static String unscramble(String s) {
	
		int key =  (5 << 4) ^ (3 << 1);
		int strLen = s.length();
		char[] charArray = new char[strLen];
		int second = (3 ^ 5) << 3 ^ (2  ^5);
		int first =  (1 << 3) ^ (3 ^ 5); 

		for (int i = strLen - 1; i >= 0; ) {
			charArray[i] = (char) (s.charAt(i) ^ first); i--;
			if (i < 0)
				break;
			charArray[i] = (char) (s.charAt(i) ^ second); i--;
		}

		return new String(charArray);
	}

	/**
	 * decodeText, decodifica and obterTextoCarga all return their argument unchanged.
	 */
	public static String decodeText(String s) {
		return s;
	}

	public static String decodifica(String s) {
		return s;
	}

	public static String obterTextoCarga(String s) {
		return s;
	}
}
