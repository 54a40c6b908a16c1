/*
 * Reads and deletes the baixa records that link DAV order items to the documents that consume
 * them, using the AbstractDAO helpers. The balance and the totals are computed in two ways.
 * buscaSaldoPorItemPedido loads every movement through buscaMovimentacoesPorItemPedido and adds up
 * signed quantities in Java. The totals instead ask the database for one SUM per history kind
 * through somaQuantidade. Both paths treat a missing quantity or an empty result as zero, so
 * callers always receive a non-null BigDecimal.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.DavItemBaixa;
import br.telnerio.commons.domain.pojo.HistoricoBaixaPedido;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DavItemBaixaCommonDAO extends AbstractDAO<DavItemBaixa> {

	/**
	 * Deletes, in the caller's session, every baixa that matches idItem on a single column.
	 */
	public void excluirBaixaPorItemNotaFiscal(Sessao sessao, Long idItem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItem));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Saldo do item: a quantidade do item menos as baixas gravadas (notas e cancelamento; saídas menos entradas). */
	public BigDecimal buscaSaldoPorItemPedido(AbstractFaturamentoItem item) {
		// An item without an id was never saved, so no baixa can refer to it. The method returns
		// zero here, not the item's quantity.
		if (item == null || item.getId() == null) {
			return BigDecimal.ZERO;
		}
		return buscaSaldoPorItemPedido(item.getId(), item.getQuantidade());
	}

	/** Saldo do item: a quantidade informada menos as baixas gravadas (notas e cancelamento; saídas menos entradas). */
	public BigDecimal buscaSaldoPorItemPedido(Long idPedidoItem, BigDecimal quantidadeEsperada) {
		// A null expected quantity starts the balance at zero, so any saída makes it negative.
		// Example: quantity 10 with a saída of 4 and an entrada of 1 gives 10 - 4 - (-1) = 7.
		BigDecimal saldo = quantidadeEsperada == null ? BigDecimal.ZERO : quantidadeEsperada;
		for (DavItemBaixa baixa : buscaMovimentacoesPorItemPedido(idPedidoItem)) {
			saldo = saldo.subtract(getQuantidadeMovimento(baixa));
		}
		return saldo;
	}

	/**
	 * Sums the quantities recorded under the cancellation history for the item. It returns zero
	 * when none are recorded.
	 */
	public BigDecimal buscaTotalCanceladoPorItemPedido(Long idPedidoItem) {
		return somaQuantidade(idPedidoItem, HistoricoBaixaPedido.CANCELAMENTO_PEDIDO);
	}

	/** Quantidade faturada do item: as baixas das notas de saída menos as devolvidas pelas de entrada. */
	public BigDecimal buscaTotalFaturadoPorItemPedido(Long idPedidoItem) {
		return somaQuantidade(idPedidoItem, HistoricoBaixaPedido.NOTA_SAIDA)
				.subtract(somaQuantidade(idPedidoItem, HistoricoBaixaPedido.NOTA_ENTRADA));
	}

	/**
	 * Builds a SUM select over the quantity column, filtered by item id and history id, then reads
	 * the first column of the first row and closes the statement. A missing row or an SQL NULL sum
	 * becomes zero. Example: saída rows of 4 and 6 and an entrada row of 3 make
	 * buscaTotalFaturadoPorItemPedido return 10 - 3 = 7.
	 */
	private BigDecimal somaQuantidade(Long idPedidoItem, HistoricoBaixaPedido historico) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedidoItem));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, historico.getId()));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
		sql.close();
		return valor == null ? BigDecimal.ZERO : valor;
	}

	// saída baixa o pedido, entrada devolve (como em DavItemBaixaCommonRN.gravaBaixaInclusao)
	private static BigDecimal getQuantidadeMovimento(DavItemBaixa baixa) {
		// A missing quantity counts as zero. Any type other than ENTRADA, including null, keeps
		// the positive sign.
		BigDecimal quantidade = baixa.getQuantidade() == null ? BigDecimal.ZERO : baixa.getQuantidade();
		return baixa.getTipoMovimento() == TipoMovimento.ENTRADA ? quantidade.negate() : quantidade;
	}

	/**
	 * Returns every baixa of the item, ordered on one fixed column. buscaSaldoPorItemPedido only
	 * adds these up, so the order does not change the balance.
	 */
	public List<DavItemBaixa> buscaMovimentacoesPorItemPedido(Long idItem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItem));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Removes, in the caller's session, all baixas that match this single condition.
	 */
	public void excluirBaixaPorItem(Sessao sessao, Long idItem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItem));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
