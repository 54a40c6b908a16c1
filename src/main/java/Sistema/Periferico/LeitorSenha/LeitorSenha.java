/*
 * Contract for reading a password from an input device; the int constants pick an implementation
 * in LeitorSenhaFactory, and cancelarLeitura lets a caller stop a read.
 */
package Sistema.Periferico.LeitorSenha;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

public interface LeitorSenha {

	public static final int TECLADO = 1;
	public static final int PINPAD_SITEF_MKSE = 2;
	public static final int PINPAD_SITEF_TUICCS = 3;
	public static final int CONSOLE_TUICCS = 98;
	public static final int CONSOLE = 99;
	
	public String obtemSenha(String textoMenu, String tefData) throws UnicoMensagemUsuarioException;
	
	public void cancelarLeitura();
	
	public boolean isLeituraCancelada();
	
}
