package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

public class CategoriaProdutoEcommerceWoocommerce {

	private Long idCategoria;

	public Long getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(Long idCategoria) {
		this.idCategoria = idCategoria;
	}
}
