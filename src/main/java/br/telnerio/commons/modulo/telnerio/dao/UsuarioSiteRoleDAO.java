/*
 * Data access for UsuarioSiteRole, linking a site user to roles, with a bulk delete and an ordered
 * list keyed by the user id.
 */
package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.UsuarioSiteRole;

import java.util.List;

import unnamed.XorStringDecoderB;

public class UsuarioSiteRoleDAO extends AbstractDAO<UsuarioSiteRole> {

	public void excluirPorIdUsuarioSite(Sessao sessao, Long idUsuarioSite) {
		// Deletes all of the user's roles within the caller's session, for example before a new
		// set is saved.
		excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuarioSite));
	}

	public List<UsuarioSiteRole> buscarListaPorIdUsuarioSite(Long idUsuarioSite) {
		// Ordered by CAMPO_ID so roles come back in a stable order.
		return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuarioSite));
	}
}
