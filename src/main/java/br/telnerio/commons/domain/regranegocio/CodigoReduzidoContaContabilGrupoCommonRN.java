/*
 * Business rule for reduced-code account groups over a CodigoReduzidoContaContabilGrupoCommonDAO;
 * besides the pooled getInstance and the two constructors, it only forwards the group lookup to
 * the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.CodigoReduzidoContaContabilGrupoCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.CodigoReduzidoContaContabilGrupo;

public class CodigoReduzidoContaContabilGrupoCommonRN extends AbstractRegraNegocio<CodigoReduzidoContaContabilGrupo, CodigoReduzidoContaContabilGrupoCommonDAO> {

	public CodigoReduzidoContaContabilGrupoCommonRN() {
		super(new CodigoReduzidoContaContabilGrupoCommonDAO());
	}

	public CodigoReduzidoContaContabilGrupoCommonRN(CodigoReduzidoContaContabilGrupoCommonDAO dao) {
		super(dao);
	}

	public static CodigoReduzidoContaContabilGrupoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CodigoReduzidoContaContabilGrupoCommonRN.class);
	}

	/**
	 * Grupo de codigo reduzido (com o contador do proximo codigo reduzido) do numero de grupo informado.
	 */
	public CodigoReduzidoContaContabilGrupo buscaGrupoCodigoReduzido(Sessao sessao, int grupoCodigoReduzido) {
		// The session argument is not read; the result is whatever the DAO returns for the group
		// number.
		return getDao().buscaGrupoCodigoReduzido(grupoCodigoReduzido);
	}
}
