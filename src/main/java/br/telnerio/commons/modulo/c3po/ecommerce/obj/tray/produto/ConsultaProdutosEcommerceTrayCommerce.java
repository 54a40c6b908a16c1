package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto;

import java.util.List;

public class ConsultaProdutosEcommerceTrayCommerce {

	private List<Object> listaProdutos;

	public List<Object> getListaProdutos() {
		return listaProdutos;
	}

	public void setListaProdutos(List<Object> listaProdutos) {
		this.listaProdutos = listaProdutos;
	}
}
