package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria;

public class CadastrarCategoriaPrincipalTrayEcommerce {

	private CadastrarCategoriaTrayCommerce categoria;

	public CadastrarCategoriaTrayCommerce getCategoria() {
		return categoria;
	}

	public void setCategoria(CadastrarCategoriaTrayCommerce categoria) {
		this.categoria = categoria;
	}
}
