/*
 * Reads and assembles fiscal balance (SaldoFiscal) data with the USelect query builder. Most
 * methods follow one sequence: add columns, references, conditions and ordering to a USelect, wrap
 * it in Sql, call executaQuery, read rows, then close. geraUSelectSaldoProdutos only builds and
 * returns its select, leaving execution and closing to the caller. Two of the queries put a summed
 * subquery in as a column, tied to the outer row through IGUAL_REFERENCIA_EXTERNA. The
 * traceability lookup runs two queries in turn and loads each NotaFiscal by id through
 * NotaFiscalRN.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.SaldoFiscal;
import br.telnerio.commons.domain.pojo.StatusSaldoFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields of its own, so each call builds its own queries. Single-record lookup and
 * row-to-map conversion come from AbstractDAO through buscarPor and transformarSqlParaListaMap.
 */
public class SaldoFiscalCommonDAO extends AbstractDAO<SaldoFiscal> {

	public SaldoFiscalCommonDAO() {
		super();
	}
	
	/**
	 * Passes one equality condition on the given item id to the inherited buscarPor, so what comes
	 * back when nothing or several rows match depends on buscarPor.
	 */
	public SaldoFiscal buscaSaldoFiscalPorItemEntrada(Long itemEntradaId) {
		return buscarPor(new Condicao[] { new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, itemEntradaId) });
	}

	/**
	 * Gets its price from one column of a single row, filtered by entity, branch, product and a
	 * date cutoff. The row kept is the first one under the Ordem.
	 */
	public BigDecimal buscaPrecoUnitarioSped(Long identidade, Long idprodselecionado, Filial filial, LocalDate date) {
		USelect select = new USelect(XorStringDecoderB.decode(""));

		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, identidade));
		// filial is dereferenced here, so a null filial throws NullPointerException before any
		// query runs.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idprodselecionado));
		// Keeps only rows whose compared value is on or before the given date, so a later date can
		// only widen the candidate set.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, date));
		select.add(new Ordem(XorStringDecoderB.decode(""), true));
		// The limit of one, together with the ordering above, makes the query return at most the
		// single row that sorts first.
		select.setLimit(1);

		Sql sql = new Sql(select);
		sql.executaQuery();
		// Stays ZERO when no row matches, so callers can't tell "no price found" apart from a
		// stored zero.
		BigDecimal precoUnit = BigDecimal.ZERO;
		// The break means only the first row is read; with the limit of one this acts like a
		// single if.
		while (sql.next()) {
			precoUnit = (sql.getBigDecimal(XorStringDecoderB.decode("")));
			break;
		}
		sql.close();
		return precoUnit;
	}

	/**
	 * Returns one map per outer row, each carrying the subquery's sum as a column next to the
	 * plain columns. idItemDiferente leaves one item out of the sum, and a null or zero idproduto
	 * drops the product filter.
	 */
	public List<MapResultSet> buscaSaldoFiscalPorEntidadeProduto(Long identidade, Long idproduto, Filial filial,
			Long idItemDiferente) {
		// Correlated subquery: the IGUAL_REFERENCIA_EXTERNA condition below ties each sum to the
		// current outer row.
		USelect select2 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		select2.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
		// Counts only balances in the NORMAL status, compared as an int id.
		select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusSaldoFiscal.NORMAL.getId().intValue()));

		// Null and 0 both skip the exclusion. For example, idItemDiferente = 15 adds a reference
		// and a DIFERENTE condition so that item's quantity is left out of the sum, while 0 sums
		// every matching item.
		if (!Util.longNullOuZero(idItemDiferente)) {
			select2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, idItemDiferente));
		}

		USelect select = new USelect(XorStringDecoderB.decode(""));

		// The subquery becomes the first selected column, so it is evaluated once per outer row.
		select.add(new ColunaSQL(select2));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, identidade));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		// With idproduto null or 0 there is no product condition, so the result covers every
		// product for the entity and branch.
		if (idproduto != null && idproduto != 0) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idproduto));
		}

		Sql sql = new Sql(select);
		sql.executaQuery();

		// The rows are converted while sql is still open; moving close above this line would leave
		// nothing to read.
		List<MapResultSet> lista = transformarSqlParaListaMap(sql);

		sql.close();
		return lista;

	}

	/**
	 * Selects do saldo atual de produtos
	 */
	public USelect geraUSelectSaldoProdutos(LocalDate ultimaDataFechamento, Set<Long> listaId, boolean desconsiderarItensZerados, Long idEntidade) {
		// Inner sum, correlated to the outer row, counting only NORMAL-status entries dated on or
		// before ultimaDataFechamento.
		USelect select2 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		select2.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
		select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusSaldoFiscal.NORMAL.getId().intValue()));
		// The same cutoff date is applied again on the outer query further down, so both the
		// summed balance and the listed rows stop at that date.
		select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, ultimaDataFechamento));

		// The outer select is built and returned without running. The caller has to wrap it in
		// Sql, execute it and close it.
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(select2));

		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

		select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

		select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

		select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

		select.add(new Referencia("", ""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));

		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));

		// A null or empty set adds no filter, so every product qualifies. A set such as {3, 7}
		// becomes a two-element Long array for the CONTIDO_EM condition.
		if (!Util.collectionNullOrEmpty(listaId)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaId.toArray(new Long[listaId
					.size()])));
		}
		// Only when the flag is false are an extra column and an equality-to-0 condition added;
		// with true the query has neither.
		if (!desconsiderarItensZerados) {
			select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		}

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, ultimaDataFechamento));
		
		// A single ordering key with no direction argument, unlike the ordering used in
		// buscaPrecoUnitarioSped.
		select.add(new Ordem(XorStringDecoderB.decode("")));

		return select;
	}

	/**
	 * Retorna notas para rastreabilidade a partir da entrada
	 */
	public List<NotaFiscal> buscaNotasParaRastreabilidade(Long idEntrada) {
		// Collects the notes from both queries in order, first query's results first. There is no
		// duplicate check, so an id returned by both queries is added twice.
		List<NotaFiscal> listaNotas = new ArrayList<NotaFiscal>();

		USelect select = new USelect(XorStringDecoderB.decode(""));

		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntrada));

		Sql sql = new Sql(select);
		sql.executaQuery();

		// Each row costs a separate buscarPorId lookup, and ids that resolve to null are skipped
		// rather than added.
		while (sql.next()) {
			NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(
					sql.getLong(XorStringDecoderB.decode("")));

			if (notaFiscal != null)
				listaNotas.add(notaFiscal);
		}
		// The first Sql is closed before the second one is created, so only one result set is open
		// at a time.
		sql.close();

		// Second query, filtered on the same entry id but reaching notes through a different
		// reference.
		USelect select2 = new USelect(XorStringDecoderB.decode(""));

		select2.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select2
				.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("")));
		select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntrada));

		Sql sql2 = new Sql(select2);
		sql2.executaQuery();

		while (sql2.next()) {
			NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(
					sql2.getLong(XorStringDecoderB.decode("")));

			if (notaFiscal != null)
				listaNotas.add(notaFiscal);
		}
		sql2.close();

		// Never null; it is empty when neither query yields a note that resolves.
		return listaNotas;
	}

}
