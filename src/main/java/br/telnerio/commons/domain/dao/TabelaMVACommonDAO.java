/*
 * Reads MVA percentages and the ICMS-ST base modality for one MVA table and debtor state. Each
 * method builds a one-column select on this table, filtered by table id and state and limited to
 * one row. It runs the select through Sql and closes it before mapping the value.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.TabelaMVA;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TabelaMVACommonDAO extends AbstractDAO<TabelaMVA> {

	public BigDecimal getPercentualMVA(Long idTabelaMVA, String ufDevedora) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTabelaMVA));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ufDevedora));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();
		// Only the first column of the first row is read. When there is no row, valor stays null.
		BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
		sql.close();
		// A missing row and a NULL value both become BigDecimal.ZERO, so callers never get null; a
		// state with no entry yields 0.
		return valor == null ? BigDecimal.ZERO : valor;
	}

	/**
	 * Same query shape as getPercentualMVA but reads a different column, with the same zero
	 * fallback.
	 */
	public BigDecimal getPercentualReducaoMVA(Long idTabelaMVA, String ufDevedora) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTabelaMVA));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ufDevedora));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();
		BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
		sql.close();
		return valor == null ? BigDecimal.ZERO : valor;
	}

	public ModalidadeDeterminacaoBcIcmsSt getModalidadeMVA(Long idTabelaMVA, String ufDevedora) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTabelaMVA));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ufDevedora));
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();
		Object modalidade = sql.next() ? sql.getObject(1) : null;
		sql.close();
		// The value is read as an Object and cast to Number before getById, so any numeric column
		// type works. When there is no row the result is null, not a default modality.
		return modalidade == null ? null : ModalidadeDeterminacaoBcIcmsSt.getById(((Number) modalidade).intValue());
	}
}
