package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.imagem;

public class ImagemProdutoMercadoLivre {

	private Long id;

	public ImagemProdutoMercadoLivre() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
