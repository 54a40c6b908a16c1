package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.estoque;

public class RequisicaoEstoqueProdutoMagentoEcommerce {

	private EstoqueProdutoMagentoEcommerce estoque;

	public EstoqueProdutoMagentoEcommerce getEstoque() {
		return estoque;
	}

	public void setEstoque(EstoqueProdutoMagentoEcommerce estoque) {
		this.estoque = estoque;
	}
}
