/*
 * Data access for AtributoShop; buscarAtributo matches one column against the given string by
 * equality and returns the single record that the inherited buscarPor gives back.
 */
package br.telnerio.commons.domain.dao.b2c;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.b2c.AtributoShop;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class AtributoShopDAO extends AbstractDAO<AtributoShop> {

	public AtributoShop buscarAtributo(String atributo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, atributo));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
