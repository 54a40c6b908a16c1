package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.categoria;

public class CategoriaCommerceNovemShopEcommerce {

	private ValorCategoriaCommerceNuvemShopEcommerce nome;
	private Long idCategoria;

	public ValorCategoriaCommerceNuvemShopEcommerce getNome() {
		return nome;
	}

	public void setNome(ValorCategoriaCommerceNuvemShopEcommerce nome) {
		this.nome = nome;
	}

	public Long getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(Long idCategoria) {
		this.idCategoria = idCategoria;
	}
}
