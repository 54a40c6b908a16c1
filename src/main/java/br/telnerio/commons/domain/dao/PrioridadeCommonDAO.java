/*
 * Builds a USelect for a combo box over the Prioridade table. It has three columns, an optional
 * IGUAL filter and one ordering. The select is returned without being executed.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.Prioridade;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PrioridadeCommonDAO extends AbstractDAO<Prioridade> {

	/**
	 * With incluirVazio true, the select gains an IGUAL filter on the int id of EnumSimNao.SIM.
	 * With false, no condition is added and every row is selected.
	 */
	public USelect getSelectCombo(boolean incluirVazio) {
		List<Condicao> condicoes = new ArrayList<>();
		if (incluirVazio) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// Conditions are copied into the select before the Ordem is added, so filters come before
		// the ordering.
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}
}
