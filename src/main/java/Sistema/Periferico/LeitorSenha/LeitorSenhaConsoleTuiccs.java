/*
 * Console variant of the Tuiccs reader: the password comes from standard input as in
 * LeitorSenhaConsole, and the master key is fixed at MKSE_DES, so setMasterKey has no effect.
 */
package Sistema.Periferico.LeitorSenha;

import Sistema.RN.ComprovanteContraVale;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.util.Scanner;

public class LeitorSenhaConsoleTuiccs extends LeitorSenhaTuiccs {
	
	@Override
	public String obtemSenha(String textoMenu, String tefData) {
		// Scanner.next blocks until a non-whitespace token arrives; a token matching the decoded
		// sentinel, ignoring case, gives null.
		String text = new Scanner(System.in).next();
		if (text.equalsIgnoreCase(ComprovanteContraVale.decodeString(""))) {
			return null;
		} else {
			return text;
		}
	}

	@Override
	public int obtemMasterKey() throws UnicoMensagemUsuarioException {
		return getMasterKey();
	}

	@Override
	public void setMasterKey(int masterKey) {
	}

	@Override
	public int getMasterKey() {
		return LeitorSenhaTuiccs.MKSE_DES;
	}

	@Override
	public void cancelarLeitura() {
	}

	@Override
	public boolean isLeituraCancelada() {
		return false;
	}

}
