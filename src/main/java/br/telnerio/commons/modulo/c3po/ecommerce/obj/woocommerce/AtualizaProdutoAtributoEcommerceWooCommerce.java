package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import java.util.List;

public class AtualizaProdutoAtributoEcommerceWooCommerce {

	private List listaAtributosEcommerceWooCommerce;

	public List getListaAtributosEcommerceWooCommerce() {
		return listaAtributosEcommerceWooCommerce;
	}

	public void setListaAtributosEcommerceWooCommerce(List listaAtributosEcommerceWooCommerce) {
		this.listaAtributosEcommerceWooCommerce = listaAtributosEcommerceWooCommerce;
	}
}
