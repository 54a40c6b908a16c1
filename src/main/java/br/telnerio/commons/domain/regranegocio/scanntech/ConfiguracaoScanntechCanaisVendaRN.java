/*
 * Business rule for the single sales-channel configuration, built on AbstractRegraNegocio. It
 * reaches its record through ConfiguracaoScanntechCanaisVendaDAO. Callers usually get the shared
 * instance from PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio.scanntech;

import br.telnerio.commons.domain.dao.scanntech.ConfiguracaoScanntechCanaisVendaDAO;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.ConfiguracaoScanntechCanaisVenda;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConfiguracaoScanntechCanaisVendaRN extends AbstractRegraNegocio<ConfiguracaoScanntechCanaisVenda, ConfiguracaoScanntechCanaisVendaDAO> {

	public ConfiguracaoScanntechCanaisVendaRN() {
		super(new ConfiguracaoScanntechCanaisVendaDAO());
	}

	/**
	 * Lets a caller supply the DAO instead of having one created.
	 */
	public ConfiguracaoScanntechCanaisVendaRN(ConfiguracaoScanntechCanaisVendaDAO dao) {
		super(dao);
	}

	public static ConfiguracaoScanntechCanaisVendaRN getInstance() {
		// The pool, not this class, decides which instance is returned for this class.
		return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoScanntechCanaisVendaRN.class);
	}

	public ConfiguracaoScanntechCanaisVenda buscar() {
		// Takes no filter and returns the one configuration record that the DAO finds.
		return getDao().buscar();
	}
}
