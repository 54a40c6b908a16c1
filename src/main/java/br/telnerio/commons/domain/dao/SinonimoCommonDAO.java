/*
 * Finds one Sinonimo record by its synonym text.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Sinonimo;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class SinonimoCommonDAO extends AbstractDAO<Sinonimo> {

	public Sinonimo buscarPorSinonimo(String sinonimo) {
		List<Condicao> condicoes = new ArrayList<>();
		// Uses a single equality condition on the given text. A null argument is placed in the
		// condition as it is, with no early return.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sinonimo));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
