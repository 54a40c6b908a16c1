/*
 * Queries purchase-requisition items by requisition, order item, quotation product, product and
 * branch, or pending status. Most methods collect Condicao objects for the AbstractDAO helpers,
 * while the quantity sum builds its own USelect and reads it through Sql. The pending search first
 * fetches matching requisition ids through RequisicaoCompraCommonDAO. It then filters items by
 * those ids and by the ABERTO status.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompra;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoCompraItem;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RequisicaoCompraItemCommonDAO extends AbstractDAO<RequisicaoCompraItem> {

	public List<RequisicaoCompraItem> buscarListaPorIdRequisicaoCompra(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<RequisicaoCompraItem> buscarPorPedidoCompraItem(Long idPedidoItem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedidoItem));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<RequisicaoCompraItem> buscarPorProdutoCotacao(Long... idProdutoCotacao) {
		List<Condicao> condicoes = new ArrayList<>();
		// A null or empty id array returns a new empty list at once, so an empty IN list is never
		// sent to buscarLista.
		if (idProdutoCotacao == null || idProdutoCotacao.length == 0) {
			return new ArrayList<>();
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idProdutoCotacao));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public BigDecimal buscarQuantidadePorIdProduto(Long idProduto, Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		// Builds a single-column SUM select instead of loading entities, so only one aggregate row
		// comes back.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		// When no row comes back, valor stays null and the return turns it into BigDecimal.ZERO,
		// so a product without items reads 0.
		BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
		sql.close();
		return valor == null ? BigDecimal.ZERO : valor;
	}

	/** Itens em aberto das requisicoes das filiais (GestaoComprasView passa as filiais escolhidas ou a da sessao), emitidas no periodo. */
	public List<RequisicaoCompraItem> buscaItensRequisicaoPendentes(List<Long> idsFiliais, LocalDate dataInicial, LocalDate dataFinal) {
		List<Condicao> condicoesRequisicao = new ArrayList<>();
		// Each filter is added only when it is given, so null dates or an empty branch list widen
		// the search instead of matching nothing.
		if (!Util.collectionNullOrEmpty(idsFiliais)) {
			condicoesRequisicao.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiliais.toArray(new Long[idsFiliais.size()])));
		}
		if (dataInicial != null) {
			condicoesRequisicao.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if (dataFinal != null) {
			condicoesRequisicao.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}
		List<Condicao> condicoes = new ArrayList<>();
		if (!condicoesRequisicao.isEmpty()) {
			// Runs a separate query on the requisition table and keeps only the ids, which become
			// the IN list for the item query.
			Long[] idsRequisicao = new RequisicaoCompraCommonDAO().buscarLista(condicoesRequisicao.toArray(new Condicao[0])).stream().map(RequisicaoCompra::getId).toArray(Long[]::new);
			// If no requisition matches, no item can match either, so an empty list returns early
			// instead of an empty IN filter being built.
			if (idsRequisicao.length == 0) {
				return new ArrayList<>();
			}
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsRequisicao));
		}
		// pendentes: os itens ainda em aberto (gravarItens os inclui assim; processados e cancelados saem)
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusRequisicaoCompraItem.ABERTO.getId()));
		// The status condition is always added, so only ABERTO items return even when no other
		// filter applies.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public boolean isRequisicaoPossuiItensPendentes(Long idRequisicaoCompra) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRequisicaoCompra));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusRequisicaoCompraItem.ABERTO.getId()));
		// Counts instead of loading: true when at least one item of the requisition is still
		// ABERTO.
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}
}
