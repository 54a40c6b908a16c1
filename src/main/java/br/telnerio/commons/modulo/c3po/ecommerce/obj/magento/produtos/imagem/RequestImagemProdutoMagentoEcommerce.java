package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.imagem;

public class RequestImagemProdutoMagentoEcommerce {

	private ImagemProdutoMagentoEcommerce requisicao;

	public ImagemProdutoMagentoEcommerce getRequisicao() {
		return requisicao;
	}

	public void setRequisicao(ImagemProdutoMagentoEcommerce requisicao) {
		this.requisicao = requisicao;
	}
}
