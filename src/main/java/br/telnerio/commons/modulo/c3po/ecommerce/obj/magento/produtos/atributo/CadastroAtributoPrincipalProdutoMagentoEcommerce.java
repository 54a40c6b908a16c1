package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo;

public class CadastroAtributoPrincipalProdutoMagentoEcommerce {

	private AtributoProdutoMagentoEcommerce atributoPrincipal;

	public AtributoProdutoMagentoEcommerce getAtributoPrincipal() {
		return atributoPrincipal;
	}

	public void setAtributoPrincipal(AtributoProdutoMagentoEcommerce atributoPrincipal) {
		this.atributoPrincipal = atributoPrincipal;
	}
}
