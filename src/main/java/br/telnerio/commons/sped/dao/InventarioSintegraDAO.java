/*
 * Looks up the Sintegra inventories of a branch by exact period or by a closed range of periods.
 * It can also check whether another inventory already exists in the same period.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSintegra;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class InventarioSintegraDAO extends AbstractDAO<InventarioSintegra> {

	public boolean possuiInventarioPorPeriodo(LocalDate periodo, Long idFilial, Long id) {
		// Excluding the given id lets an edited inventory pass without colliding with itself. A
		// null id becomes 0, so for a new inventory any record in the period counts.
		return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, periodo), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial), new Condicao(CAMPO_ID, Operador.DIFERENTE, id == null ? Long.valueOf(0L) : id)) > 0;
	}

	public List<InventarioSintegra> buscaListaPorPeriodo(LocalDate periodo, Long idFilial) {
		// Exact match on period and branch, with no ordering requested.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, periodo), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
	}

	public List<InventarioSintegra> buscaListaPorIntervaloDePeriodo(LocalDate de, LocalDate ate, Long idFilial) {
		// Both bounds are inclusive, so periods equal to de or to ate are returned along with
		// those between them.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, de), new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, ate), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
	}
}
