/*
 * Runs three production dashboard queries, each filtered by the idFilial list and a date range,
 * and packs the rows into ProducaoWidgetWrapper objects. The balance query is native SQL built by
 * string concatenation and fills a single wrapper. The status and overdue queries are built with
 * USelect, add each filter only when its argument is present, and return one wrapper per result
 * row. All three turn any failure inside their try block into UnicoMensagemUsuarioException. One
 * shared instance is handed out by getInstance.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.producao.StatusProducaoOrdem;
import br.telnerio.commons.domain.pojo.producao.ProducaoWidgetWrapper;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderB;

@SuppressWarnings({"unused", "all"})
public class ProducaoWidgetRN extends AbstractRegraNegocioSimplificada {

	// Created on the first getInstance call and reused by every later call.
	private static ProducaoWidgetRN instance;

	public static ProducaoWidgetRN getInstance() {
		if (instance == null) {
			instance = new ProducaoWidgetRN();
		}
		return instance;
	}

	// Statuses left out of the overdue-orders count; the balance query excludes only CANCELADA,
	// writing that id straight into its SQL.
	private static final Integer[] idStatusNaoPermitidos = new Integer[]{StatusProducaoOrdem.CONCLUIDA.getId(), StatusProducaoOrdem.CANCELADA.getId()};

	public ProducaoWidgetWrapper buscarSaldoGeralWidget(final List<Long> idFilial, final LocalDate dataInicio, final LocalDate dataFim) throws UnicoMensagemUsuarioException {
		final ProducaoWidgetWrapper wrapper = new ProducaoWidgetWrapper();
		// dataInicio and dataFim must be non-null here. toString runs before the try, so a null
		// throws a NullPointerException that is not wrapped. LocalDate.toString yields ISO
		// yyyy-MM-dd text.
		final String sql = XorStringDecoderB.decryptWithFixedKey("")
				+ Util.list2String(idFilial, XorStringDecoderB.decryptWithFixedKey(""))
				+ XorStringDecoderB.decryptWithFixedKey("") + dataInicio.toString()
				+ XorStringDecoderB.decryptWithFixedKey("") + dataFim.toString()
				+ XorStringDecoderB.decryptWithFixedKey("") + StatusProducaoOrdem.CANCELADA.getId()
				+ XorStringDecoderB.decryptWithFixedKey("");
		try (final SqlNativo sqlNativo = new SqlNativo(sql)) {
			sqlNativo.executaQuery();
			// Each row overwrites the same wrapper, so with several rows only the last row's
			// values survive. With no rows the wrapper is returned with nothing set.
			while (sqlNativo.next()) {
				// Values are rounded to two decimals half-up: 12.345 becomes 12.35 and 7 becomes
				// 7.00. A null column makes setScale throw, and the catch below wraps that.
				wrapper.setQtdProduzir(sqlNativo.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).setScale(2, RoundingMode.HALF_UP));
				wrapper.setQtdProduzida(sqlNativo.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).setScale(2, RoundingMode.HALF_UP));
				wrapper.setSaldoProduzir(sqlNativo.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).setScale(2, RoundingMode.HALF_UP));
				wrapper.setCustoProducao(sqlNativo.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).setScale(2, RoundingMode.HALF_UP));
			}
		} catch (final Throwable t) {
			// Catching Throwable means Errors and runtime failures alike reach the caller as
			// UnicoMensagemUsuarioException, with the original as its cause.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), t);
		}
		return wrapper;
	}

	public List<ProducaoWidgetWrapper> buscarStatusProducaoWidget(final List<Long> idFilial, final LocalDate dataInicio, final LocalDate dataFim) throws UnicoMensagemUsuarioException {
		final List<ProducaoWidgetWrapper> wrapperList = new ArrayList<>();
		final USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decryptWithFixedKey("")));
		// The reference and the CONTIDO_EM condition are added only for a non-empty list. A null
		// or empty idFilial means no filter on it at all.
		if (!Util.listNullOrEmpty(idFilial)) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
					Util.lista2Array(Long.class, idFilial)));
		}
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		// Each date condition is added only when its date is non-null, so a null leaves that side
		// of the range open.
		if (dataInicio != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		}
		if (dataFim != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
		}
		select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), false));

		try (Sql sql = new Sql(select)) {
			sql.executaQuery();
			while (sql.next()) {
				final ProducaoWidgetWrapper wrapper = new ProducaoWidgetWrapper();
				// Every grouped row becomes its own wrapper holding a one-entry map from the first
				// integer column to the second. Collections.singletonMap is immutable, so callers
				// cannot add entries to it.
				wrapper.setContagemStatus(Collections.singletonMap(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")),
						sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
				wrapperList.add(wrapper);
			}
		} catch (final Throwable t) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), t);
		}
		return wrapperList;
	}

	public List<ProducaoWidgetWrapper> buscarOrdensProducaoAtrasadasWidget(final List<Long> idFilial, final LocalDate dataInicio, final LocalDate dataFim) throws UnicoMensagemUsuarioException {
		final List<ProducaoWidgetWrapper> wrapperList = new ArrayList<>();
		// Today's date is read once from DataHoraFactory and compared with MENOR_QUE below.
		final LocalDate hoje = DataHoraFactory.getData();

		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		// The DATE_TRUNC_MONTH column and the count form each result row, and are read back below
		// as the wrapper's month and overdue count.
		select.add(new ColunaSQL(Funcao.DATE_TRUNC_MONTH, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decryptWithFixedKey("")));
		if (!Util.listNullOrEmpty(idFilial)) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
					Util.lista2Array(Long.class, idFilial)));
		}
		if (dataInicio != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		}
		if (dataFim != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
		}
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		// Rows whose status is in idStatusNaoPermitidos are dropped. The comparison with hoje
		// applies on top of the optional dataInicio and dataFim bounds above.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.NAO_CONTIDO_EM, idStatusNaoPermitidos));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_QUE, hoje));
		select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey(""), true));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

		try (Sql sql = new Sql(select)) {
			sql.executaQuery();
			while (sql.next()) {
				final ProducaoWidgetWrapper wrapper = new ProducaoWidgetWrapper();
				// A wrapper is made only for each returned row, so a month with no matching orders
				// yields no entry rather than a zero.
				wrapper.setMes(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
				wrapper.setQtdOpsAtrasadas(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
				wrapperList.add(wrapper);
			}
		} catch (final Throwable t) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), t);
		}
		return wrapperList;
	}
}
