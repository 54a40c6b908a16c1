/*
 * Builds, without running, the USelect behind a combo over the Area table: three columns, an
 * optional active-only filter and a fixed sort.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.Area;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class AreaCommonDAO extends AbstractDAO<Area> {

	public USelect getSelectCombo(boolean apenasAtivos) {
		List<Condicao> condicoes = new ArrayList<>();
		if (apenasAtivos) {
			// The SIM id is passed as an int via intValue, so the filter compares against an
			// integer rather than a Long.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// Conditions go in after the columns and before the Ordem; when apenasAtivos is false the
		// list is empty and the select stays unfiltered.
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}
}
