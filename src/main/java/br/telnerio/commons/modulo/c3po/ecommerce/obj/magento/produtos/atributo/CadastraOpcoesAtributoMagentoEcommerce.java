package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo;

public class CadastraOpcoesAtributoMagentoEcommerce {

	private OpcoesAtributoProdutoMagentoEcommerce opcao;

	public OpcoesAtributoProdutoMagentoEcommerce getOpcao() {
		return opcao;
	}

	public void setOpcao(OpcoesAtributoProdutoMagentoEcommerce opcao) {
		this.opcao = opcao;
	}
}
