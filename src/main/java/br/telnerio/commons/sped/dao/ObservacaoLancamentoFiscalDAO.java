/*
 * Checks whether an observation code is already used by another record, and builds the
 * selection-list query for observations.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.sped.ObservacaoLancamentoFiscal;

import unnamed.XorStringDecoderB;

public class ObservacaoLancamentoFiscalDAO extends AbstractDAO<ObservacaoLancamentoFiscal> {

	public boolean codigoExisteNoSistema(String codigo, ObservacaoLancamentoFiscal observacaoLancamentoFiscal) {
		// A null or unsaved observation uses id 0, so every record with the code counts. A saved
		// one excludes itself, so saving it again with an unchanged code is not reported as a
		// conflict.
		Long id = observacaoLancamentoFiscal != null && observacaoLancamentoFiscal.getId() != null ? observacaoLancamentoFiscal.getId() : Long.valueOf(0L);
		return getQuantidadeRegistros(new Condicao(CAMPO_CODIGO, Operador.IGUAL, codigo), new Condicao(CAMPO_ID, Operador.DIFERENTE, id)) > 0;
	}

	public USelect getSelectCombo() {
		// Returns the query unexecuted: id, code and one more column, ordered by code.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(CAMPO_ID));
		select.add(new ColunaSQL(CAMPO_CODIGO));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Ordem(CAMPO_CODIGO));
		return select;
	}
}
