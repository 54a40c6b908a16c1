/*
 * Writes a database user and password into a control record with native SQL, passing the password
 * through UnicoCrypt first. Unlike the pooled RNs, it has one eager instance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;

import unnamed.XorStringDecoderB;

/**
 * Segundo registro de controle da base: guarda o usuario e a senha (cifrada) do banco de dados com que os servicos se
 * conectam.
 */
public class Controle2RN {

	/**
	 * Created when the class loads; getInstance always returns this same object.
	 */
	private static final Controle2RN instance = new Controle2RN();

	public static Controle2RN getInstance() {
		return instance;
	}

	public void gravaControle2(Sessao sessao, String usuario, String senha) throws UnicoMensagemUsuarioException {
		// A null or empty user or password is rejected before any SQL runs.
		if (Util.stringNullOrEmpty(usuario) || Util.stringNullOrEmpty(senha)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		// Two statements run in this order. The second receives usuario and the ciphered senha as
		// parameters, so the plain password is never passed to SqlNativo.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), usuario, UnicoCrypt.cript(senha));
	}
}
