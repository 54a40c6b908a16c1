package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria;

import java.util.List;

public class ConsultaListaCategoriesTrayCommerce {

	private List<ConsultaCategoryTrayCommerce> listaCategoria;

	public List<ConsultaCategoryTrayCommerce> getListaCategoria() {
		return listaCategoria;
	}

	public void setListaCategoria(List<ConsultaCategoryTrayCommerce> listaCategoria) {
		this.listaCategoria = listaCategoria;
	}
}
