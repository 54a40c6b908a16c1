package Sistema.Control.Selfcheckout;

import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.Acao.GourmetSelfCheckoutAcao;

public class SelfCheckoutAcaoFactory {

	public static SelfCheckoutAcao getAcao() {
		return getAcao(false);
	}

	public static SelfCheckoutAcao getAcao(boolean tratarOperacaoInterrompida) {
		if (PdvControl.getPdvControl().isGourmetSelfCheckout()) {
			return new GourmetSelfCheckoutAcao(tratarOperacaoInterrompida);
		} else {
			return new SelfCheckoutAcao(tratarOperacaoInterrompida);
		}
	}

	public static String decodeXorString(String stringEncoded) {
		// Esta sera a variavel que contera o texto decodificado.
		char strDecoded[] = new char[stringEncoded.length()];

		// Estas serao as duas chaves utilizadas para decodificar o texto.
		int keyOdd = 5;
		keyOdd = keyOdd << 3;
		keyOdd = keyOdd ^ 5;
		int keyEven = 4;
		keyEven = keyEven << 3;
		keyEven = keyEven ^ 3;

		// O processo de decodificacao comeca a partir do ultimo caracter.
		for (int i = stringEncoded.length() - 1; i >= 0; i--) {
			strDecoded[i] = (char) (stringEncoded.charAt(i) ^ keyEven);
			i--;
			if (i < 0) {
				// Com uma quantidade impar de letras, i fica negativo aqui, ja
				// que o i decrementa 2 valores por passada.
				break;
			}
			strDecoded[i] = (char) (stringEncoded.charAt(i) ^ keyOdd);
		}

		return new String(strDecoded);
	}

}
