/*
 * Picks the receipt reprint action by PDV type. ECF PDVs get ReimprimeComprovanteEcfAcao. Others
 * with no non-fiscal printer get a message and null. The rest go to
 * ReimprimeDocumentoEletronicoAcao. The class also holds static string helpers.
 */
package Sistema.Control;

import Sistema.Control.DocEletronico.ReimprimeDocumentoEletronicoAcao;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboContexto;
import Sistema.Periferico.LeitorCMC7.LeitorCMC7Factory;

public class ReimprimeComprovanteAcao {

	/**
	 * Static use only.
	 */
	private ReimprimeComprovanteAcao() {
	}

	public static Acao getAcao() {
		PdvControl pc = PdvControl.getPdvControl();

		if (pc.isPdvEcf()) {
			return new ReimprimeComprovanteEcfAcao();
		} else if (pc.getImpressoraNaoFiscal() == null) {
			pc.exibeMensagem(ComboContexto.decodeXorString(""), LeitorCMC7Factory.decodeString(""));
			// Callers must handle a null action.
			return null;
		} else {
			return ReimprimeDocumentoEletronicoAcao.getAcao();
		}
	} 

	/**
	 * Decodifica o texto aplicando XOR em cada caractere, do ultimo para o primeiro,
	 * alternando as chaves 93 e 35.
	 */
	public static String decodeText(String texto) {
		int tamanho = texto.length();
		char[] decodificado = new char[tamanho];

		for (int indice = tamanho - 1; indice >= 0; indice--) {
			// The alternation is counted from the end: the last character always uses 93. For a
			// length of 3 the keys are 93, 35, 93 from first to last.
			int chave = ((tamanho - 1 - indice) % 2 == 0) ? 93 : 35;
			decodificado[indice] = (char) (texto.charAt(indice) ^ chave);
		}

		return new String(decodificado);
	}

	/**
	 * Pass-through that returns its argument unchanged, as do the three methods below.
	 */
	public static String decodeString(String s) {
		return s;
	}

	public static String decodifica(String s) {
		return s;
	}

	public static String decryptString(String s) {
		return s;
	}

	public static String decryptText(String s) {
		return s;
	}
}
