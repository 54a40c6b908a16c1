package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

public class CategoriaEcommerceWooCommerce {

	private Long idCategoria;
	private String nome;

	public Long getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(Long idCategoria) {
		this.idCategoria = idCategoria;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
