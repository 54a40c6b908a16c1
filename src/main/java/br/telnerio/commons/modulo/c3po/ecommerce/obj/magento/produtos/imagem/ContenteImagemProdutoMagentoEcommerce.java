/*
 * Holds the inline content of a product image: the file bytes as a Base64 string under
 * base64_encoded_data, plus the file's type and name. It is nested as "content" inside
 * ImagemProdutoMagentoEcommerce.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.imagem;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ContenteImagemProdutoMagentoEcommerce {

	@JsonProperty("base64_encoded_data")
	private String encode;
	@JsonProperty("type")
	private String tipo;
	@JsonProperty("name")
	private String nome;

	public String getEncode() {
		return encode;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
