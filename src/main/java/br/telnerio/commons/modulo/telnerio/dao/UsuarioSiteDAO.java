/*
 * Data access for UsuarioSite, with single-record lookups by e-mail or by token.
 */
package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.UsuarioSite;


import unnamed.XorStringDecoderB;

public class UsuarioSiteDAO extends AbstractDAO<UsuarioSite> {

	public UsuarioSite buscarPorEmail(String email) {
		// Exact equality, so the stored e-mail must match in case and spacing.
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, email));
	}

	public UsuarioSite buscarPorToken(String token) {
		// buscarPor returns one entity, which assumes each token belongs to a single user.
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, token));
	}
}
