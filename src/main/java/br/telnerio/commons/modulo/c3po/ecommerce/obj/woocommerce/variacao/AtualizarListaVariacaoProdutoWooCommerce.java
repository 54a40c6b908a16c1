/*
 * Wraps variation updates in one JSON body whose update key holds the list, so several variations
 * go out together. Each element is an AtualizarVariacaoProdutoWoocommerce.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.variacao;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AtualizarListaVariacaoProdutoWooCommerce {

	@JsonProperty("update")
	private List<AtualizarVariacaoProdutoWoocommerce> listaVariacaoUpDate;

	public List<AtualizarVariacaoProdutoWoocommerce> getListaVariacaoUpDate() {
		return listaVariacaoUpDate;
	}

	public void setListaVariacaoUpDate(List<AtualizarVariacaoProdutoWoocommerce> listaVariacaoUpDate) {
		this.listaVariacaoUpDate = listaVariacaoUpDate;
	}
}
