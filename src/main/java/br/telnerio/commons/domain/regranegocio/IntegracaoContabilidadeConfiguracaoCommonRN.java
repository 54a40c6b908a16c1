/*
 * Business rule for the accounting integration settings, with one lookup by company. The shared
 * instance comes from the PoolRegraNegocio pool.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.IntegracaoContabilidadeConfiguracaoCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.IntegracaoContabilidadeConfiguracao;

public class IntegracaoContabilidadeConfiguracaoCommonRN extends AbstractRegraNegocio<IntegracaoContabilidadeConfiguracao, IntegracaoContabilidadeConfiguracaoCommonDAO> {

	public IntegracaoContabilidadeConfiguracaoCommonRN() {
		super(new IntegracaoContabilidadeConfiguracaoCommonDAO());
	}

	public IntegracaoContabilidadeConfiguracaoCommonRN(IntegracaoContabilidadeConfiguracaoCommonDAO dao) {
		super(dao);
	}

	public static IntegracaoContabilidadeConfiguracaoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(IntegracaoContabilidadeConfiguracaoCommonRN.class);
	}

	/**
	 * One configuration per company, as the DAO returns it; what comes back when none exists
	 * depends on the DAO.
	 */
	public IntegracaoContabilidadeConfiguracao buscaConfiguracao(Long idEmpresa) {
		return getDao().buscaConfiguracao(idEmpresa);
	}
}
