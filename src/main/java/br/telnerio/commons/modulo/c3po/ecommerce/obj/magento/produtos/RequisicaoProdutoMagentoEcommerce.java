package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos;

public class RequisicaoProdutoMagentoEcommerce {

	private ProdutoMagentoEcommerce produtoMagento;

	public ProdutoMagentoEcommerce getProdutoMagento() {
		return produtoMagento;
	}

	public void setProdutoMagento(ProdutoMagentoEcommerce produtoMagento) {
		this.produtoMagento = produtoMagento;
	}
}
