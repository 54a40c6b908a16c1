package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.atributoset;

import java.util.List;

public class ItemAtributoSetMagentoEcommerce {

	private List<AtributoSetMagentoEcommerce> listaItens;

	public List<AtributoSetMagentoEcommerce> getListaItens() {
		return listaItens;
	}

	public void setListaItens(List<AtributoSetMagentoEcommerce> listaItens) {
		this.listaItens = listaItens;
	}
}
