/*
 * Business rule for SystaxConfiguracao records, built on AbstractRegraNegocio over its DAO;
 * callers get the shared instance from PoolRegraNegocio and can look up a record by company.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.SystaxConfiguracaoCommonDAO;
import br.telnerio.commons.domain.pojo.systax.SystaxConfiguracao;

public class SystaxConfiguracaoCommonRN
	extends AbstractRegraNegocio<SystaxConfiguracao, SystaxConfiguracaoCommonDAO>
{
	public SystaxConfiguracaoCommonRN()
	{
		// The no-argument constructor builds its own DAO.
		super(new SystaxConfiguracaoCommonDAO());
	}
	
	public SystaxConfiguracaoCommonRN(SystaxConfiguracaoCommonDAO dao)
	{
		super(dao);
	}
	
	public static SystaxConfiguracaoCommonRN getInstance()
	{
		return PoolRegraNegocio.getInstance().getRegraNegocio(SystaxConfiguracaoCommonRN.class);
	}
	
	public SystaxConfiguracao buscarPorEmpresa(Long idEmpresa)
	{
		// Delegates the company lookup to the DAO.
		return getDao().buscarPorEmpresa(idEmpresa);
	}
}
