/*
 * Queries the receipts of titles for a set of branches, a date range and the given financial
 * action types, then groups the result rows by fiscal origin. Each row yields one
 * DadosRecebimentoDetalhe. Rows that share origin, origin id, document and receipt date are
 * collected under one DadosRecebimento, and the groups come back in the order their first row
 * arrived.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Busca os recebimentos de titulos do periodo (PIX, carteira digital, transferencia) com a origem fiscal de cada titulo.
 */
public class GeradorRecebimento1601 {

	public List<DadosRecebimento> buscaDadosRecebimento(List<Long> idsFilial, LocalDate dataInicial, LocalDate dataFinal, TipoAcaoFinanceiro... tipos) {
		Map<String, DadosRecebimento> recebimentos = new LinkedHashMap<>();
		// Null or empty branch ids or action types return a new empty list without running any
		// query.
		if (idsFilial == null || idsFilial.isEmpty() || tipos == null || tipos.length == 0) {
			return new ArrayList<>();
		}

		// The filter compares the numeric ids of the action types, so the enums are mapped to
		// their ids first.
		Integer[] idsTipos = Arrays.stream(tipos).map(TipoAcaoFinanceiro::getId).toArray(Integer[]::new);

		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFilial.toArray(new Long[0])));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsTipos));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));

		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			int origem = sql.getInt(XorStringDecoderB.decode(""));
			Long idOrigem = sql.getLong(XorStringDecoderB.decode(""));
			String documento = sql.getString(XorStringDecoderB.decode(""));
			LocalDate dataRecebimento = sql.getDate(XorStringDecoderB.decode(""));

			// The four values are joined as text to form the map key. A null id or document shows
			// up as "null" in the key rather than failing.
			String chave = origem + "" + idOrigem + "" + documento + "" + dataRecebimento;
			DadosRecebimento recebimento = recebimentos.get(chave);
			if (recebimento == null) {
				recebimento = new DadosRecebimento(origem, idOrigem, documento, dataRecebimento);
				recebimentos.put(chave, recebimento);
			}
			// Every row adds a detail, including rows that join an existing group. The action type
			// is resolved from its stored integer id through EnumUtils.
			recebimento.getDetalhes().add(new DadosRecebimentoDetalhe(sql.getLong(XorStringDecoderB.decode("")), sql.getLong(XorStringDecoderB.decode("")),
					EnumUtils.getPorId(TipoAcaoFinanceiro.class, sql.getInt(XorStringDecoderB.decode(""))), sql.getBigDecimal(XorStringDecoderB.decode(""))));
		}
		// The query is closed only after every row has been read, because the detail values are
		// taken from the open result.
		sql.close();

		// Copying into an ArrayList keeps the insertion order of the LinkedHashMap.
		return new ArrayList<>(recebimentos.values());
	}
}
