/*
 * Wraps one attribute option under the JSON key "option", so Jackson writes or reads it as an
 * envelope around an OpcoesAtributoProdutoMagentoEcommerce.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CadastraOpcoesAtributoMagentoEcommerce {

	@JsonProperty("option")
	private OpcoesAtributoProdutoMagentoEcommerce opcao;

	public OpcoesAtributoProdutoMagentoEcommerce getOpcao() {
		return opcao;
	}

	public void setOpcao(OpcoesAtributoProdutoMagentoEcommerce opcao) {
		this.opcao = opcao;
	}
}
