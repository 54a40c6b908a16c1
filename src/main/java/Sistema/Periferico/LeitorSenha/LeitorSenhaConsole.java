/*
 * Reads the password as one token from standard input; cancelling is not supported, so
 * isLeituraCancelada always returns false.
 */
package Sistema.Periferico.LeitorSenha;

import Sistema.RN.Operacao.SeparaPagamentos;

import java.util.Scanner;

public class LeitorSenhaConsole implements LeitorSenha {

	@Override
	public String obtemSenha(String textoMenu, String tefData) {
		String text = new Scanner(System.in).next();
		// A token equal to the decoded sentinel, ignoring case, is returned as null.
		if (text.equalsIgnoreCase(SeparaPagamentos.decodeString(""))) {
			return null;
		} else {
			return text;
		}
	}

	@Override
	public void cancelarLeitura() {
	}

	@Override
	public boolean isLeituraCancelada() {
		return false;
	}
	
}
