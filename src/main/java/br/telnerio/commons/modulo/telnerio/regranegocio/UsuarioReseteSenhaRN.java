/*
 * Rule object for UsuarioReseteSenha records, adding only a lookup by token on top of the generic
 * base and a pooled shared instance.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.domain.pojo.UsuarioReseteSenha;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.UsuarioReseteSenhaDAO;

public class UsuarioReseteSenhaRN extends AbstractRegraNegocio<UsuarioReseteSenha, UsuarioReseteSenhaDAO> {

	public UsuarioReseteSenhaRN() {
		super(new UsuarioReseteSenhaDAO());
	}
	
	/**
	 * Passes the token straight to the DAO, which does the search and decides what a missing match
	 * returns.
	 */
	public UsuarioReseteSenha buscarPorToken(String token) {
		return getDao().buscarPorToken(token);
	}
	
	public static UsuarioReseteSenhaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(UsuarioReseteSenhaRN.class);
	}

}
