/*
 * Business rules for the shop configuration: the pooled instance plus a pass-through to the DAO
 * that returns the configuration record, with no logic of its own.
 */
package br.telnerio.commons.domain.regranegocio.b2c;

import br.telnerio.commons.domain.dao.b2c.ConfiguracaoShopDAO;
import br.telnerio.commons.domain.pojo.b2c.ConfiguracaoShop;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConfiguracaoShopRN extends AbstractRegraNegocio<ConfiguracaoShop, ConfiguracaoShopDAO> {

	public ConfiguracaoShopRN() {
		super(new ConfiguracaoShopDAO());
	}

	public ConfiguracaoShopRN(ConfiguracaoShopDAO dao) {
		super(dao);
	}

	public static ConfiguracaoShopRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoShopRN.class);
	}

	/**
	 * Takes no key, so which configuration row comes back is decided by the DAO.
	 */
	public ConfiguracaoShop buscarConfiguracao() {
		return getDao().buscarConfiguracao();
	}
}
