/*
 * Finds a revenue without contribution by code and CST, and builds the selection-list query for
 * these revenues.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;

import unnamed.XorStringDecoderB;

public class ReceitaSemContribuicaoDAO extends AbstractDAO<ReceitaSemContribuicao> {

	public ReceitaSemContribuicao buscarReceita(String codigo, CstPisCofins cst) {
		// A null cst passes a null value to the equality condition instead of leaving that
		// condition out.
		return buscarPor(new Condicao(CAMPO_CODIGO, Operador.IGUAL, codigo), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cst != null ? cst.getId() : null));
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
