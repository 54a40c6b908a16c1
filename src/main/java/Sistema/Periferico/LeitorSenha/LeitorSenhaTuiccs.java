/*
 * Base for readers that use a CliSiTef master key type, one of the three MKSE constants, reported
 * by subclasses through obtemMasterKey and the getter and setter.
 */
package Sistema.Periferico.LeitorSenha;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

public abstract class LeitorSenhaTuiccs implements LeitorSenha {

	public final static int MKSE_DES = 1;

	public final static int MKSE_3DES = 2;

	public final static int MKSE_DES_3DES = 3;

	public abstract int obtemMasterKey() throws UnicoMensagemUsuarioException;

	public abstract void setMasterKey(int masterKey);

	public abstract int getMasterKey();

}
