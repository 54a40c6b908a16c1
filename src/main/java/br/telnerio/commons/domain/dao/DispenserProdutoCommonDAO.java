/*
 * Fetches a single dispenser-product record through the generic DAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.dispenser.DispenserProduto;

import java.util.ArrayList;
import java.util.List;

public class DispenserProdutoCommonDAO extends AbstractDAO<DispenserProduto> {

	public DispenserProduto getPrompt(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		// Passes buscarPor an empty condition array, so the lookup has no filter.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
