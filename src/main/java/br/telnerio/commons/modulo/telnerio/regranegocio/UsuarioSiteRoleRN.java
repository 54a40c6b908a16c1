/*
 * Rule object for the role rows of site users, adding delete and list operations keyed by the user
 * id.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.UsuarioSiteRole;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.UsuarioSiteRoleDAO;

import java.util.List;

public class UsuarioSiteRoleRN extends AbstractRegraNegocio<UsuarioSiteRole, UsuarioSiteRoleDAO> {

	public UsuarioSiteRoleRN() {
		super(new UsuarioSiteRoleDAO());
	}
	
	/**
	 * Deletes every role row of one site user through the DAO; UsuarioSiteRN calls it before
	 * deleting the user.
	 */
	public void excluirPorIdUsuarioSite(Sessao aSessao, Long idUsuarioSite) throws UnicoMensagemUsuarioException {
		getDao().excluirPorIdUsuarioSite(aSessao, idUsuarioSite);
	}
	
	/**
	 * Lists the roles of one site user in the order the DAO returns them.
	 */
	public List<UsuarioSiteRole> buscarListaPorIdUsuarioSite(Long idUsuarioSite) {
		return getDao().buscarListaPorIdUsuarioSite(idUsuarioSite);
	}
	
	public static UsuarioSiteRoleRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(UsuarioSiteRoleRN.class);
	}

}
