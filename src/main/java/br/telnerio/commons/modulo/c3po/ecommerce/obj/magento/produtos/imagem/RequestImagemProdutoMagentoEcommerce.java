/*
 * Wraps an ImagemProdutoMagentoEcommerce under the JSON key "entry", giving the body shape for
 * sending a single media entry.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.imagem;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestImagemProdutoMagentoEcommerce {

	@JsonProperty("entry")
	private ImagemProdutoMagentoEcommerce requisicao;

	public ImagemProdutoMagentoEcommerce getRequisicao() {
		return requisicao;
	}

	public void setRequisicao(ImagemProdutoMagentoEcommerce requisicao) {
		this.requisicao = requisicao;
	}
}
