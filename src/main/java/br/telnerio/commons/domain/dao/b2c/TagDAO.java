/*
 * Tag lookups through buscarPor. One overload matches a single column against name. The other also
 * requires a match on codigo, so tags sharing a name can be told apart by their codigo.
 */
package br.telnerio.commons.domain.dao.b2c;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.b2c.Tag;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TagDAO extends AbstractDAO<Tag> {

	public Tag buscarTag(String name) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, name));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Both conditions apply together, so a matching name with a different codigo returns no tag.
	 */
	public Tag buscarTag(String codigo, String name) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, name));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
