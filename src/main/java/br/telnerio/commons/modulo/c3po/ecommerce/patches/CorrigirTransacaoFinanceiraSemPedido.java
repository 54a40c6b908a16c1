/*
 * Runs as a patch in two steps. First, buscarIdsSemPedido collects transaction ids from a query.
 * Then aplicar walks those ids through TransacaoFinanceiraRN, skipping any whose financial side is
 * settled and deleting the rest within the given session.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.EnumJoin;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Exclui as transações financeiras de ecommerce que ficaram sem pedido (o pedido foi excluído) e cujo financeiro não foi quitado.
 */
public class CorrigirTransacaoFinanceiraSemPedido extends AbstractPatch {

	@Override
	public void aplicar(Sessao sessao) throws UnicoMensagemUsuarioException {
		TransacaoFinanceiraRN rn = TransacaoFinanceiraRN.getInstance();
		// The query runs to completion and its Sql is closed before the loop starts, so no
		// deletion runs while the result set is open.
		for (Long id : buscarIdsSemPedido()) {
			if (rn.isFinanceiroQuitado(id)) {
				continue;
			}
			TransacaoFinanceira transacao = rn.buscarPorId(id);
			// A lookup that returns null is skipped rather than passed to excluir.
			if (transacao != null) {
				rn.excluir(transacao, sessao);
			}
		}
	}

	private List<Long> buscarIdsSemPedido() {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// The LEFT_JOIN column and the IS_NULL condition on the next line work together to narrow
		// the result to the rows described in the class comment.
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.LEFT_JOIN, XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		Sql sql = new Sql(select);
		sql.executaQuery();
		List<Long> ids = new ArrayList<>();
		while (sql.next()) {
			// Reads one Long per row. An empty result leaves the list empty, and aplicar then
			// deletes nothing.
			ids.add(sql.getLong(XorStringDecoderB.decode("")));
		}
		sql.close();
		return ids;
	}
}
