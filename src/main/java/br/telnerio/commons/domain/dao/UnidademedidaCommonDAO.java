/*
 * Unit-of-measure queries. getCasasDecimais runs a one-column query for a single unit and falls
 * back to zero. The two combo methods only build three-column USelect objects with a fixed
 * ordering and return them without running them, so the caller executes them.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Unidademedida;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class UnidademedidaCommonDAO extends AbstractDAO<Unidademedida> {

	/**
	 * Filters by equality on the unit id and limits the select to one row; rs.getInt(1) reads the
	 * only selected column, and a null result from executaValorQuery becomes 0, so callers always
	 * get a number.
	 */
	public int getCasasDecimais(Long idunidademedida) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idunidademedida));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.setLimit(1);
		Sql sql = new Sql(select);
		Integer valor = sql.executaValorQuery(rs -> rs.getInt(1));
		return valor == null ? 0 : valor;
	}

	public USelect getSelectCombo() {
		// The condition list starts empty and nothing is added to it, so the loop below adds no
		// filters and every unit is listed.
		List<Condicao> condicoes = new ArrayList<>();
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public USelect getSelectComboPorCodigo() {
		// As in getSelectCombo, the list stays empty, so the select lists every unit with only the
		// ordering applied.
		List<Condicao> condicoes = new ArrayList<>();
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}
}
