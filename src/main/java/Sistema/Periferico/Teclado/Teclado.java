/*
 * Declares what a PDV keyboard with an optional display must provide, the type codes that
 * TecladoFactory switches on, and a default helper that wraps display text into lines.
 */
package Sistema.Periferico.Teclado;

import Sistema.Tef.Destaxa.DestaxaColeta;
import Sistema.WS.VersaoPafEcfAutorizadaResponse;

public interface Teclado {

	int DEFAULT = 0;
	int GERTEC = 1;
	int KEYTEC = 2;
	int SMAK = 3;
	int GERTEC_44_USB = 4;
	int KEYTEC_KT44_USB = 5;

	void inicializa();

	void finaliza();

	void escreve(int linha, String mensagem);

	void escreve(char caractere);

	void limpa();	
	
	void salva();
	
	void restaura();

	int converte(int tecla);
	
	boolean converteNumPad();

	void beep();

	void setMapaTeclas(String parametro);

	/**
	 * Splits text only at ' ' characters into at most qtdLinhas lines of about qtdCaracteres. A
	 * word joins the current line while the combined length fits; otherwise the line is stored and
	 * the word starts the next one. Unused slots stay null, so callers must check for null.
	 */
	default String[] divideLinhas(String texto, int qtdCaracteres, int qtdLinhas) {
		String[] linhas = new String[qtdLinhas];
		StringBuilder retorno = new StringBuilder();
		StringBuilder palavra = new StringBuilder();
		int countLinhas = 0;
		// adicionando sufixo ao final do texto antes de dividir
		texto += DestaxaColeta.decodeString("");
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			if (c == ' ') {
				if (retorno.length() + palavra.length() <= qtdCaracteres) {
					retorno.append(palavra).append(VersaoPafEcfAutorizadaResponse.decodeXorString(""));
					palavra = new StringBuilder();
				} else if (countLinhas < qtdLinhas) {
					linhas[countLinhas++] = retorno.toString();
					retorno = palavra.append(DestaxaColeta.decodeString(""));
					palavra = new StringBuilder();
				}
			} else {
				palavra.append(c);
			}
		}
		if (retorno.length() + palavra.length() <= qtdCaracteres) {
			retorno.append(palavra);
		}
		if (countLinhas < qtdLinhas) {
			linhas[countLinhas++] =  retorno.toString();
		}
		return linhas;
	}

}
