package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.cliente;

import java.util.List;

public class ClienteMagentoEcommerce {

	private List<Object> listaAtributo;

	public List<Object> getListaAtributo() {
		return listaAtributo;
	}

	public void setListaAtributo(List<Object> listaAtributo) {
		this.listaAtributo = listaAtributo;
	}
}
