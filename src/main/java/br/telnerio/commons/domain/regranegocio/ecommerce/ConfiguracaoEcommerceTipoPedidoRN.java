package br.telnerio.commons.domain.regranegocio.ecommerce;

import br.telnerio.commons.domain.dao.ecommerce.ConfiguracaoEcommerceTipoPedidoDAO;
import br.telnerio.commons.domain.pojo.ecommerce.ConfiguracaoEcommerceTipoPedido;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

public class ConfiguracaoEcommerceTipoPedidoRN extends AbstractRegraNegocio<ConfiguracaoEcommerceTipoPedido, ConfiguracaoEcommerceTipoPedidoDAO> {

	public ConfiguracaoEcommerceTipoPedidoRN() {
		super(new ConfiguracaoEcommerceTipoPedidoDAO());
	}

	public ConfiguracaoEcommerceTipoPedidoRN(ConfiguracaoEcommerceTipoPedidoDAO dao) {
		super(dao);
	}

	public static ConfiguracaoEcommerceTipoPedidoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoEcommerceTipoPedidoRN.class);
	}

	public List<ConfiguracaoEcommerceTipoPedido> buscarPorIdConfiguracaoEcommerce(Long idConfiguracaoEcommerce) {
		return getDao().buscarPorIdConfiguracaoEcommerce(idConfiguracaoEcommerce);
	}
}
