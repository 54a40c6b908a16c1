/*
 * Fetches the single item row that belongs to a user message.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.MensagemUsuarioItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MensagemUsuarioItemCommonDAO extends AbstractDAO<MensagemUsuarioItem> {

	public MensagemUsuarioItem getGridPorIdMensagemUsuario(Sessao sessao, long mensagemId) {
		List<Condicao> condicoes = new ArrayList<>();
		// mensagemId is a primitive long, so it can never be null. buscarPor returns one item for
		// it.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, mensagemId));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
