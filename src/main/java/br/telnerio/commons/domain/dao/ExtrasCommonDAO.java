/*
 * Finds the single Extras record whose column equals a given table name, using one condition
 * passed to the inherited buscarPor.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Extras;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ExtrasCommonDAO extends AbstractDAO<Extras> {

	public Extras buscarPorNomeTabela(String tabela) {
		List<Condicao> condicoes = new ArrayList<>();
		// A null tabela is not skipped; it still goes in as an equality condition.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tabela));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
