package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido;

import java.util.List;

public class PedidoExtensaoAtributoMagentoEcommerce {

	private List<PedidoEnvioRemessaMagentoEcommerce> listaEnvio;

	public List<PedidoEnvioRemessaMagentoEcommerce> getListaEnvio() {
		return listaEnvio;
	}

	public void setListaEnvio(List<PedidoEnvioRemessaMagentoEcommerce> listaEnvio) {
		this.listaEnvio = listaEnvio;
	}
}
