/*
 * Deletes and lists the detail rows of a financial reconciliation by its id, with both methods
 * filtering on one equality condition. The delete goes through excluir within the given session,
 * and the list through buscarLista.
 */
package br.telnerio.commons.domain.dao.fiscal;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.ConciliacaoFinanceiraDetalhe;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConciliacaoFinanceiraDetalheDAO extends AbstractDAO<ConciliacaoFinanceiraDetalhe> {

	public void excluirPorIdConciliacao(Sessao sessao, Long idConciliacao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConciliacao));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ConciliacaoFinanceiraDetalhe> buscarListaPorConciliacao(Long idConciliacao) {
		// Uses the single-condition form of buscarLista directly, without building a list, and
		// passes no sort order.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConciliacao));
	}
}
