/*
 * Runs one native SQL command for each of six fixed names, each command being a fixed prefix
 * followed by the name.
 */
package br.telnerio.desktop.modulo.ferramentas.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

public class ZerarVisoes extends AbstractPatch {

	@Override
	public void aplicar(final Sessao sessao) throws UnicoMensagemUsuarioException {
		for (final String visao : new String[] { decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""),
				decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("") }) {
			// Commands run one at a time in array order, each through its own executaComandoSql
			// call.
			SqlNativo.executaComandoSql(new StringBuilder().insert(0, decryptWithFixedKey("")).append(visao).toString());
		}
	}
}
