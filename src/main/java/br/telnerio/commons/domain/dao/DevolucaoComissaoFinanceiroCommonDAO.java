/*
 * Sums and lists the commission returns recorded against financial documents. Each query is
 * assembled from the optional filters it receives.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.DevolucaoComissaoFinanceiro;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DevolucaoComissaoFinanceiroCommonDAO extends AbstractDAO<DevolucaoComissaoFinanceiro> {

	/**
	 * Each null argument drops its filter, and the non-null ones are combined. The SUM reads the
	 * first row, the statement is closed, and a missing or NULL result becomes zero. Example: only
	 * idTitulo given, with rows of 15.00 and 5.50 for that title, returns 20.50. With all three
	 * arguments null, the sum covers the whole table.
	 */
	public BigDecimal buscarValorComissaoSubstituidoPorDocumento(Long idRepresentante, Long idTitulo, Long idNotaFiscalDevolucao) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idRepresentante != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRepresentante));
		}
		if (idTitulo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTitulo));
		}
		if (idNotaFiscalDevolucao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalDevolucao));
		}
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

	/**
	 * Filters on the financial event id and sorts on one fixed column.
	 */
	public List<DevolucaoComissaoFinanceiro> buscarPorIdEventoFinanceiro(Long idEventoFinanceiro) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEventoFinanceiro));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Filters on the return invoice id and sorts on one fixed column.
	 */
	public List<DevolucaoComissaoFinanceiro> buscarPorIdNotaFiscalDevolucao(Long idNotaFiscalDevolucao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalDevolucao));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
