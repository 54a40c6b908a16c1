/*
 * Holds one attribute option as a JSON value/label pair. Jackson maps "value" to codigoAtributo
 * and "label" to texto, and both are kept as plain strings with no checks.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OpcoesAtributoProdutoMagentoEcommerce {

	@JsonProperty("value")
	private String codigoAtributo;
	@JsonProperty("label")
	private String texto;

	public String getCodigoAtributo() {
		return codigoAtributo;
	}

	public void setCodigoAtributo(String codigoAtributo) {
		this.codigoAtributo = codigoAtributo;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}
}
