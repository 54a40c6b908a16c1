/*
 * Queries ICMS revenue codes per state: a duplicate check, a selection-list query and a plain list
 * of objects.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.ReceitaIcms;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ReceitaIcmsDAO extends AbstractDAO<ReceitaIcms> {

	/** Outra receita (id diferente do informado) com o mesmo codigo no estado. */
	public ReceitaIcms buscarReceitaIcms(Long idEstado, String receita, Long id) {
		// A null id becomes 0, so for a new revenue any same-code revenue in the state is
		// returned. An edited revenue skips itself. A null result means the code is free.
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado), new Condicao(CAMPO_CODIGO, Operador.IGUAL, receita), new Condicao(CAMPO_ID, Operador.DIFERENTE, id == null ? Long.valueOf(0L) : id));
	}

	public USelect getSelectPorIDEstado(Long idEstado) {
		// Returns the query unexecuted: id, code and one more column, restricted to the state and
		// ordered by code.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(CAMPO_ID));
		select.add(new ColunaSQL(CAMPO_CODIGO));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado));
		select.add(new Ordem(CAMPO_CODIGO));
		return select;
	}

	public List<ReceitaIcms> buscarListPorEstadoWeb(Long idEstado) {
		// Same state filter as getSelectPorIDEstado, but it loads whole objects ordered by code.
		return buscarLista(new Ordem(CAMPO_CODIGO), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado));
	}
}
