package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.categoria;

public class RequisicaoCategoriaProdutoMagentoEcommerce {

	private CategoriaProdutoMagentoEcommerce categoriaMagento;

	public CategoriaProdutoMagentoEcommerce getCategoriaMagento() {
		return categoriaMagento;
	}

	public void setCategoriaMagento(CategoriaProdutoMagentoEcommerce categoriaMagento) {
		this.categoriaMagento = categoriaMagento;
	}
}
