/*
 * Fetches one ECF record through the generic DAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.pafecf.Ecf;

import java.util.ArrayList;
import java.util.List;

public class EcfCommonDAO extends AbstractDAO<Ecf> {

	public Ecf buscarVersoesPaf() {
		List<Condicao> condicoes = new ArrayList<>();
		// Passes buscarPor an empty condition array, so the lookup has no filter.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
