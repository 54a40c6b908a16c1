/*
 * Data access for UsuarioSiteConfirmado, offering only a bulk delete of the confirmations that
 * belong to one site user.
 */
package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.UsuarioSiteConfirmado;


import unnamed.XorStringDecoderB;

public class UsuarioSiteConfirmadoDAO extends AbstractDAO<UsuarioSiteConfirmado> {

	public void excluirPorIdUsuarioSite(Sessao sessao, Long idUsuarioSite) {
		// Every matching row is removed inside the given session, so the delete commits or rolls
		// back together with the caller's work.
		excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuarioSite));
	}
}
