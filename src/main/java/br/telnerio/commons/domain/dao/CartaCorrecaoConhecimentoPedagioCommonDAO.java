/*
 * Deletes every CartaCorrecaoConhecimentoPedagio row tied to one carta de correção id, inside the
 * caller's Sessao, through AbstractDAO.excluir.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoPedagio;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CartaCorrecaoConhecimentoPedagioCommonDAO extends AbstractDAO<CartaCorrecaoConhecimentoPedagio> {

	/**
	 * All matching rows go in one call, and idCartaCorrecao is put into the condition unchanged.
	 */
	public void excluirPorIdCarta(Sessao sessao, Long idCartaCorrecao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCartaCorrecao));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
