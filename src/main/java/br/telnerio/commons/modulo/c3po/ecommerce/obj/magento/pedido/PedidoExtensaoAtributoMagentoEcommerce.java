package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido;

import java.util.List;

public class PedidoExtensaoAtributoMagentoEcommerce {

	private List<Object> listaEnvio;

	public List<Object> getListaEnvio() {
		return listaEnvio;
	}

	public void setListaEnvio(List<Object> listaEnvio) {
		this.listaEnvio = listaEnvio;
	}
}
