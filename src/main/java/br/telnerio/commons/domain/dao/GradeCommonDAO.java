/*
 * Provides grade lookups. One method returns an unexecuted USelect for a combo, and the others
 * return entity lists filtered by description and empresa or by the varejo id.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.Grade;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GradeCommonDAO extends AbstractDAO<Grade> {

	/**
	 * The select is only built, never run: the caller executes it. It holds two columns and one
	 * ordering, with no filter.
	 */
	public USelect getCombo() {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	/**
	 * The description must match exactly, as an equality condition and not a partial match,
	 * together with the int idEmpresa.
	 */
	public List<Grade> getComboWeb(String descricao, int idEmpresa) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, descricao));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns the grades matched by idVarejo, sorted by the given Ordem.
	 */
	public List<Grade> buscarGradeEcommerce(Long idVarejo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVarejo));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
