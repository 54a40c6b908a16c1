/*
 * Reads financial entries (FinanceiroLancamento) and their totals from the table given by the
 * inherited getTabela. Each method builds a USelect out of columns, references, conditions and an
 * optional ordering, wraps it in a Sql, calls executaQuery, walks the rows with next() and typed
 * getters, and calls close before returning. Results are either lists of FinanceiroLancamento with
 * only some fields filled, or BigDecimal sums. No state is kept between calls: each method opens
 * and closes its own Sql. buscarLancamentoDescontoTaxaCartao runs two queries in order, passing
 * the ids found by the first into the inherited buscarLista.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FinanceiroLancamentoCommonDAO;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.ColunaValorFinanceiroLancamento;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Adds query methods on top of FinanceiroLancamentoCommonDAO, reusing its getTabela for the main
 * table and its buscarLista for loading full entries.
 */
public class FinanceiroLancamentoDAO extends FinanceiroLancamentoCommonDAO{

	/**
	 * Returns the entries of the main table that pass four filters: a date column inside the
	 * inclusive range dataInicial..dataFinal, a column equal to 0, and either of two columns equal
	 * to idFinanceiro. Only id and idfinanceiro are set on each returned object, so callers must
	 * not rely on any other field.
	 */
	public List<FinanceiroLancamento> buscarBaixasDocumentos(Long idFinanceiro, LocalDate dataInicial, LocalDate dataFinal) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// The three conditions here are added with no explicit connector between them; only the
		// group below gets an explicit E.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		// The E links the parenthesised group to the filters above. The parentheses keep the OU
		// inside the group, so a row that matches idFinanceiro on either column still has to pass
		// the date and zero filters.
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiro));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiro));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		// Rows come back in the order of this single column, and the list keeps that order.
		select.add(new Ordem(""));
		
		List<FinanceiroLancamento> retorno = new ArrayList<FinanceiroLancamento>();
		Sql sql = new Sql(select);
		sql.executaQuery();
		while(sql.next()) {
			FinanceiroLancamento lancamento = new FinanceiroLancamento();
			lancamento.setId(sql.getLong(""));
			lancamento.setIdfinanceiro(sql.getLong(XorStringDecoderB.decode("")));
			retorno.add(lancamento);
		}
		sql.close();
		return retorno;
	}
	
	/**
	 * Sums two amount columns over the entries of one entity and one TipoFinanceiro, limited to
	 * rows where a column equals 0. It returns the second sum minus the first. tipoFinanceiro must
	 * not be null, because getId is called on it while the query is built.
	 */
	public BigDecimal buscarValorPorEntidade(Long idEntidade, TipoFinanceiro tipoFinanceiro) {
		BigDecimal totalPagar = BigDecimal.ZERO;
		BigDecimal totalDeducoes = BigDecimal.ZERO;
		
		USelect select = new USelect(this.getTabela());
		// These are two SUM columns, each with its own alias. The aliases are the names read back
		// from the single result row further down.
		select.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoFinanceiro.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		Sql sql = new Sql(select);
		sql.executaQuery();
		// An aggregate with no grouping gives at most one row. If there is no row, both totals
		// stay at their ZERO start values.
		if(sql.next()) {
			// When no entries match, a SUM comes back null. seBigDecimalNullOrZeroEntao turns null
			// or zero into ZERO, so the subtraction below never meets a null.
			totalDeducoes = Util.seBigDecimalNullOrZeroEntao(sql.getBigDecimal(XorStringDecoderB.decode("")), BigDecimal.ZERO);
			totalPagar = Util.seBigDecimalNullOrZeroEntao(sql.getBigDecimal(XorStringDecoderB.decode("")), BigDecimal.ZERO);
		}
		
		sql.close();
		
		// Worked example: sums of 1000.00 and 150.00 read into totalPagar and totalDeducoes give
		// 1000.00 − 150.00 = 850.00. With no matching rows the result is 0.
		return totalPagar.subtract(totalDeducoes);
	}
	
	/**
	 * Sums one amount column, chosen at run time by the colunaValorFinanceiroLancamento argument,
	 * over the entries whose document column is one of idsDocumento and whose flag column equals
	 * 0. The varargs are passed as an array straight to the CONTIDO_EM condition.
	 */
	public BigDecimal buscarValorPorDocumentoEColunaValor(ColunaValorFinanceiroLancamento colunaValorFinanceiroLancamento, Long... idsDocumento) {
		BigDecimal totalPagar = BigDecimal.ZERO;
		
		USelect select = new USelect(this.getTabela());
		// getNomeColuna supplies the column that goes inside SUM. The fixed alias lets the result
		// be read back under the same name whatever column was chosen.
		select.add(new ColunaSQL(Funcao.SUM, colunaValorFinanceiroLancamento.getNomeColuna(), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsDocumento));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		Sql sql = new Sql(select);
		sql.executaQuery();
		if(sql.next()) {
			// The sum is returned exactly as read, with no null-to-zero step like the one in
			// buscarValorPorEntidade. If rows exist but the sum is null, the caller gets whatever
			// getBigDecimal returns.
			totalPagar = sql.getBigDecimal(XorStringDecoderB.decode(""));
		}
		
		sql.close();
		
		return totalPagar;
	}
	
	/**
	 * Loads entries of one entity for reporting. Each row carries amounts, dates, account-plan ids
	 * and integration account ids, plus seven values that come from correlated sub-selects. The
	 * filters on type, financial ids and dates are applied only when the matching argument asks
	 * for them. The exclusion of SUBSTITUIDO status is always applied.
	 */
	public List<FinanceiroLancamento> buscarLancamentosPorPeriodo(Long idEntidade, List<Long> idsFinanceiros,
			LocalDate dataInicial, LocalDate dataFinal, boolean buscaDocumentosReceber, boolean buscaDocumentosPagar) {
		
		// All seven sub-selects follow one pattern: a single column, two references, a filter on
		// idEntidade, and an IGUAL_REFERENCIA_EXTERNA condition that ties them to the current row
		// of the outer query. Because of that link, each one is evaluated per outer row rather
		// than once. The same idEntidade is bound in every sub-select.
		USelect subSelectBaixas = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		subSelectBaixas.add(new ColunaSQL(XorStringDecoderB.decode("")));
		subSelectBaixas.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectBaixas.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectBaixas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		subSelectBaixas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
		
		USelect subSelectAcrescimo = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		subSelectAcrescimo.add(new ColunaSQL(XorStringDecoderB.decode("")));
		subSelectAcrescimo.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectAcrescimo.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectAcrescimo.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		subSelectAcrescimo.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
		
		USelect subSelectDesconto = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		subSelectDesconto.add(new ColunaSQL(XorStringDecoderB.decode("")));
		subSelectDesconto.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectDesconto.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectDesconto.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		subSelectDesconto.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
		
		USelect subSelectTaxa = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		subSelectTaxa.add(new ColunaSQL(XorStringDecoderB.decode("")));
		subSelectTaxa.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectTaxa.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectTaxa.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		subSelectTaxa.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
		
		USelect subSelectInfoCaixa = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		subSelectInfoCaixa.add(new ColunaSQL(XorStringDecoderB.decode("")));
		subSelectInfoCaixa.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectInfoCaixa.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectInfoCaixa.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		subSelectInfoCaixa.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
		
		USelect subSelecFormaPagamento = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		subSelecFormaPagamento.add(new ColunaSQL(XorStringDecoderB.decode("")));
		subSelecFormaPagamento.add(new Referencia(XorStringDecoderB.decode("")));
		subSelecFormaPagamento.add(new Referencia(XorStringDecoderB.decode("")));
		subSelecFormaPagamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		subSelecFormaPagamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
		
		USelect subSelectBaixaComplementar = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		subSelectBaixaComplementar.add(new ColunaSQL(XorStringDecoderB.decode("")));
		subSelectBaixaComplementar.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectBaixaComplementar.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectBaixaComplementar.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		subSelectBaixaComplementar.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
		
		USelect selectLancamentos = new USelect(this.getTabela());
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL(""));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// Each sub-select is placed as one output column of the outer select. Its value is later
		// read by name together with the plain columns.
		selectLancamentos.add(new ColunaSQL(subSelectBaixas));
		selectLancamentos.add(new ColunaSQL(subSelectAcrescimo));
		selectLancamentos.add(new ColunaSQL(subSelectDesconto));
		selectLancamentos.add(new ColunaSQL(subSelectTaxa));
		selectLancamentos.add(new ColunaSQL(subSelectInfoCaixa));
		selectLancamentos.add(new ColunaSQL(subSelecFormaPagamento));
		selectLancamentos.add(new ColunaSQL(subSelectBaixaComplementar));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectLancamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectLancamentos.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// Entries whose status is SUBSTITUIDO are always excluded, whatever flags and filters are
		// passed.
		selectLancamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusDocumentoFinanceiro.SUBSTITUIDO.getId()));
		
		// How the flags map to filters: true/true adds no type filter; true pay/false receive
		// keeps only PAGAR; false pay/true receive keeps only RECEBER. false/false matches no
		// branch, so it also adds no filter and returns both types, the same as true/true.
		if(buscaDocumentosPagar && buscaDocumentosReceber) {
			//não faz nada
		}else if(buscaDocumentosPagar) {
			selectLancamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoFinanceiro.PAGAR.getId()));
		}else if(buscaDocumentosReceber) {
			selectLancamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoFinanceiro.RECEBER.getId()));
		}

		// A null or empty idsFinanceiros adds no restriction. Otherwise the list is turned into an
		// array for CONTIDO_EM.
		if(!Util.listNullOrEmpty(idsFinanceiros)) {
			selectLancamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFinanceiros.toArray(new Long[0])));
		
		}
		
		// Each date bound is inclusive and optional. A null bound leaves that side of the range
		// open, and if both are null, no date filter is added.
		if(dataInicial != null) {
			selectLancamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if(dataFinal != null) {
			selectLancamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}
		
		List<FinanceiroLancamento> resultado = new ArrayList<FinanceiroLancamento>();
		
		Sql sql = new Sql(selectLancamentos);
		sql.executaQuery();
		
		while(sql.next()) {
			FinanceiroLancamento lancamento = new FinanceiroLancamento();
			lancamento.setEvento(sql.getLong(XorStringDecoderB.decode("")));
			lancamento.setAcrescimo(sql.getBigDecimal(XorStringDecoderB.decode("")));
			lancamento.setDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
			lancamento.setValor(sql.getBigDecimal(""));
			lancamento.setValorSubstituido(sql.getBigDecimal(XorStringDecoderB.decode("")));
			lancamento.setValorDevolucao(sql.getBigDecimal(XorStringDecoderB.decode("")));
			lancamento.setValorBaixa(sql.getBigDecimal(XorStringDecoderB.decode("")));
			lancamento.setPagamento(sql.getDate(XorStringDecoderB.decode("")));
			lancamento.setNumeroDocumento(sql.getString(XorStringDecoderB.decode("")));
			lancamento.setJuros(sql.getBigDecimal(XorStringDecoderB.decode("")));
			lancamento.setMulta(sql.getBigDecimal(XorStringDecoderB.decode("")));
			lancamento.setPercentualTaxaTransacao(sql.getBigDecimal(XorStringDecoderB.decode("")));
			lancamento.setIdPlanoContasDocumento(sql.getLong(XorStringDecoderB.decode("")));
			lancamento.setIdPlanoContasJuros(sql.getLong(XorStringDecoderB.decode("")));
			lancamento.setIdPlanoContasMulta(sql.getLong(XorStringDecoderB.decode("")));
			lancamento.setIdPlanoContasDesconto(sql.getLong(XorStringDecoderB.decode("")));
			lancamento.setIdPlanoContasAcrescimo(sql.getLong(XorStringDecoderB.decode("")));
			lancamento.setHistorico(sql.getString(XorStringDecoderB.decode("")));
			// The type is stored as an id string and mapped back to the TipoFinanceiro constant
			// through EnumUtils.getPorId.
			lancamento.setTipoFinanceiro(EnumUtils.getPorId(TipoFinanceiro.class, sql.getString(XorStringDecoderB.decode(""))));
			// This uses a first column when it holds a value that is neither null nor zero, and
			// otherwise falls back to a second column. For example, if the first read gives 0 and
			// the second gives 57, the entry gets 57. The chosen column is read twice.
			lancamento.setIdContaContabilClienteIntegracao(!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode(""))) ? sql.getLong(XorStringDecoderB.decode("")) : sql.getLong(XorStringDecoderB.decode("")));
			// Same fallback rule as the client account above, applied to a different pair of
			// columns.
			lancamento.setIdContaContabilFornecedorIntegracao(!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode(""))) ? sql.getLong(XorStringDecoderB.decode("")) : sql.getLong(XorStringDecoderB.decode("")));
			lancamento.setIdContaContabilJurosIntegracao(sql.getLong(XorStringDecoderB.decode("")));
			lancamento.setIdContaContabilMultaIntegracao(sql.getLong(XorStringDecoderB.decode("")));
			lancamento.setIdContaContabilDescontoIntegracao(sql.getLong(XorStringDecoderB.decode("")));
			lancamento.setIdContaContabilAcrescimoIntegracao(sql.getLong(XorStringDecoderB.decode("")));
			lancamento.setIdFilialDocumento(sql.getLong(XorStringDecoderB.decode("")));
			lancamento.setIdEntidadeDocumento(sql.getLong(XorStringDecoderB.decode("")));
			resultado.add(lancamento);
		}
		
		sql.close();
		
		return resultado;
	}

	/**
	 * Works in two steps. First it collects the ids of entries for idFinanceiro whose flag column
	 * is 0 and whose event type is DESCONTO_TAXA_CARTAO. Then it loads full entries through the
	 * inherited buscarLista, filtered by idFinanceiro and by those ids.
	 */
	public List<FinanceiroLancamento> buscarLancamentoDescontoTaxaCartao(Long idFinanceiro) {
		USelect selectRecebimentos = new USelect(this.getTabela());
		selectRecebimentos.add(new ColunaSQL(""));
		selectRecebimentos.add(new Referencia(XorStringDecoderB.decode("")));
		selectRecebimentos.add(new Referencia(XorStringDecoderB.decode("")));
		selectRecebimentos.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectRecebimentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiro));
		selectRecebimentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		// The event id is compared as an int via intValue, not as the Long returned by getId.
		selectRecebimentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEventoFinanceiro.DESCONTO_TAXA_CARTAO.getId().intValue()));
		
		List<Long> ids = new ArrayList<Long>();
		Sql sql = new Sql(selectRecebimentos);
		sql.executaQuery();
		while(sql.next()) {
			ids.add(sql.getLong(""));
		}
		sql.close();
		
		List<FinanceiroLancamento> resultado = new ArrayList<FinanceiroLancamento>();
		
		// buscarLista is called only when at least one id was found. Otherwise the new empty
		// ArrayList is returned, so the result is never null.
		if(!Util.listNullOrEmpty(ids)) {
			// The second query repeats the idFinanceiro filter alongside the id list and applies
			// the given ordering. It returns entries as built by buscarLista, not the partly
			// filled objects used elsewhere in this class.
			resultado = buscarLista(new Ordem(""), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiro), new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[0])) );
		}
		
		return resultado;
	}
	
}
