package br.telnerio.commons.domain.regranegocio.ecommerce;

import br.telnerio.commons.domain.dao.ecommerce.ConfiguracaoEcommerceTransportadoraDAO;
import br.telnerio.commons.domain.pojo.ecommerce.ConfiguracaoEcommerceTransportadora;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConfiguracaoEcommerceTransportadoraRN extends AbstractRegraNegocio<ConfiguracaoEcommerceTransportadora, ConfiguracaoEcommerceTransportadoraDAO> {

	public ConfiguracaoEcommerceTransportadoraRN() {
		super(new ConfiguracaoEcommerceTransportadoraDAO());
	}

	public ConfiguracaoEcommerceTransportadoraRN(ConfiguracaoEcommerceTransportadoraDAO dao) {
		super(dao);
	}

	public static ConfiguracaoEcommerceTransportadoraRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoEcommerceTransportadoraRN.class);
	}

	public ConfiguracaoEcommerceTransportadora buscarPorIdFilialAtiva(Long valor1) {
		return getDao().buscarPorIdFilialAtiva(valor1);
	}
}
