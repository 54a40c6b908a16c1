/*
 * Reads DRE groups in one fixed order and derives the next ordem by scanning them all in memory.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.financeiro.GrupoDRE;

import java.util.List;

import unnamed.XorStringDecoderB;

public class GrupoDREDAO extends AbstractDAO<GrupoDRE> {

	/** Ordem do próximo grupo do demonstrativo: a maior ordem gravada mais um. */
	public Integer buscarProximaOrdem() {
		int ordem = 0;
		// Null ordens are skipped. With ordens 1, 3 and null the result is 4, and an empty table
		// gives 1.
		for (GrupoDRE grupo : buscarListaOrdenada()) {
			if (grupo.getOrdem() != null && grupo.getOrdem() > ordem) {
				ordem = grupo.getOrdem();
			}
		}
		return ordem + 1;
	}

	public List<GrupoDRE> buscarListaOrdenada() {
		return buscarLista(new Ordem(XorStringDecoderB.decode("")));
	}
}
