package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.atributoset;

import java.util.List;

public class ItemAtributoSetMagentoEcommerce {

	private List<Object> listaItens;

	public List<Object> getListaItens() {
		return listaItens;
	}

	public void setListaItens(List<Object> listaItens) {
		this.listaItens = listaItens;
	}
}
