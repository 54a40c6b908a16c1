package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria;

public class ConsultaCategoryTrayCommerce {

	private ConsultaCategoriaTrayCommerce categoria;

	public ConsultaCategoriaTrayCommerce getCategoria() {
		return categoria;
	}

	public void setCategoria(ConsultaCategoriaTrayCommerce categoria) {
		this.categoria = categoria;
	}
}
