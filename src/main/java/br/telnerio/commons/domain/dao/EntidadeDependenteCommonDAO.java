/*
 * Reads the dependent links of entities: a lookup by dependent id, an existence count, and an
 * ordered list copied into a PojoDetailList.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.EntidadeDependente;
import br.telnerio.commons.domain.pojo.PojoDetailList;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EntidadeDependenteCommonDAO extends AbstractDAO<EntidadeDependente> {

	/**
	 * Filters on the dependent side of the link, not the owning entity, and returns a single row
	 * through buscarPor.
	 */
	public EntidadeDependente buscarPorDependente(Long idDependente) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDependente));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public boolean entidadeTemDependentes(Long idEntidade) {
		// Counts rows rather than loading them, returning true once at least one row has the
		// entity id.
		return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade)) > 0;
	}

	public PojoDetailList<EntidadeDependente> buscarListaPorEntidade(Long idEntidade) {
		PojoDetailList<EntidadeDependente> lista = new PojoDetailList<>();
		// Copies each result into a new PojoDetailList, which stays empty when the entity has no
		// dependents.
		for (EntidadeDependente item : buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade))) {
			lista.add(item);
		}
		return lista;
	}
}
