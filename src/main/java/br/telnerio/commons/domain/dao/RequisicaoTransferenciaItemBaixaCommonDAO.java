/*
 * Reads, sums and deletes transfer-item baixa rows. The search and sum methods add a Condicao only
 * for each filter that is given, so a null or empty argument drops that filter. The sum builds its
 * own SUM select and reads it through Sql, while the lists and deletions go through the
 * AbstractDAO helpers.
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
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItemBaixa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RequisicaoTransferenciaItemBaixaCommonDAO extends AbstractDAO<RequisicaoTransferenciaItemBaixa> {

	public List<RequisicaoTransferenciaItemBaixa> buscaMovimentacoesPorItemRequisicao(TipoMovimento tipo, Long idItemRequisicao, boolean buscaSomenteAtivos) {
		List<Condicao> condicoes = new ArrayList<>();
		// Every filter is optional: with tipo and idItemRequisicao null and buscaSomenteAtivos
		// false, no condition is built at all.
		if (tipo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
		}
		if (idItemRequisicao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItemRequisicao));
		}
		if (buscaSomenteAtivos) {
			// Active rows are those whose flag holds the int id of EnumSimNao.SIM.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<RequisicaoTransferenciaItemBaixa> buscaListaPorIdRequisicaoCompraItem(Long idItemRequisicao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItemRequisicao));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public BigDecimal buscaQuantidadePorItemRequisicao(TipoMovimento tipoMovimento, List<Long> idsItemRequisicao, boolean buscaSomenteAtivos) {
		List<Condicao> condicoes = new ArrayList<>();
		if (tipoMovimento != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoMovimento.getId()));
		}
		// A null or empty id list adds no IN filter, so the sum then covers items of every
		// requisition instead of none.
		if (!Util.collectionNullOrEmpty(idsItemRequisicao)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsItemRequisicao.toArray(new Long[idsItemRequisicao.size()])));
		}
		if (buscaSomenteAtivos) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		// A single SUM column is selected instead of loading entities.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		// When no row comes back, valor stays null and the method returns BigDecimal.ZERO, so an
		// item with no active baixas sums to 0.
		BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
		sql.close();
		return valor == null ? BigDecimal.ZERO : valor;
	}

	public void excluiBaixaPorIdNotaFiscalItem(Sessao sessao, Long idNotaFiscalItem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalItem));
		// Deletes every baixa tied to the invoice item through excluir, passing the caller's
		// Sessao.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluiBaixaPorIdRequisicaoTransferenciaItem(Sessao sessao, Long idRequisicaoTransferenciaItem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRequisicaoTransferenciaItem));
		// Performs the same deletion, keyed by the transfer-requisition item instead of the
		// invoice item.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
