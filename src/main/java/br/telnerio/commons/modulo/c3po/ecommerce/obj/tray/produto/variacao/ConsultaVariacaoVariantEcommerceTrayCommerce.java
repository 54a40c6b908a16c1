/*
 * Wraps one variation under the JSON key "Variant"; it is the element type of the "Variants" list
 * in query responses.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.variacao;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConsultaVariacaoVariantEcommerceTrayCommerce {

	@JsonProperty("Variant")
	private ConsultaVariacaoEcommerceTrayCommerce variacao;

	public ConsultaVariacaoEcommerceTrayCommerce getVariacao() {
		return variacao;
	}

	public void setVariacao(ConsultaVariacaoEcommerceTrayCommerce variacao) {
		this.variacao = variacao;
	}
}
