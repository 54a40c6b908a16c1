/*
 * Rule object for UsuarioSiteConfirmado records, with a delete-by-user operation that
 * UsuarioSiteRN uses when it removes a site user.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.UsuarioSiteConfirmado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.UsuarioSiteConfirmadoDAO;

public class UsuarioSiteConfirmadoRN extends AbstractRegraNegocio<UsuarioSiteConfirmado, UsuarioSiteConfirmadoDAO> {

	public UsuarioSiteConfirmadoRN() {
		super(new UsuarioSiteConfirmadoDAO());
	}
	
	/**
	 * Removes the confirmation rows of one site user through the DAO inside the caller's session;
	 * it is called before the user itself is deleted.
	 */
	public void excluirPorIdUsuarioSite(Sessao aSessao, Long idUsuarioSite) throws UnicoMensagemUsuarioException {
		getDao().excluirPorIdUsuarioSite(aSessao, idUsuarioSite);
	}
	
	public static UsuarioSiteConfirmadoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(UsuarioSiteConfirmadoRN.class);
	}

}
