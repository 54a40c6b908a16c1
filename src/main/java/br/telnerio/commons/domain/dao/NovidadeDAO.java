/*
 * Lists every Novidade row, with no filter, sorted by one Ordem column.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.Novidade;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NovidadeDAO extends AbstractDAO<Novidade> {

	/**
	 * The condition list is always empty, so buscarLista receives an empty Condicao array along
	 * with the Ordem.
	 */
	public List<Novidade> buscarNovidades() {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
