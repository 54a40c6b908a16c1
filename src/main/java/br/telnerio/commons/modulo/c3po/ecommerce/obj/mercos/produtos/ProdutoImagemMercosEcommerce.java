/*
 * Holds one product image: its position, the product id as a string, and the image content as
 * base64 text under the key imagem_base64.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ProdutoImagemMercosEcommerce {

	/**
	 * An int with no annotation, so an absent ordem key leaves 0, which cannot be told apart from
	 * an explicit first position.
	 */
	private int ordem;
	@JsonProperty("produto_id")
	private String idProdutoMerco;
	@JsonProperty("imagem_base64")
	private String imagemEndoce;

	public int getOrdem() {
		return ordem;
	}

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public String getIdProdutoMerco() {
		return idProdutoMerco;
	}

	public void setIdProdutoMerco(String idProdutoMerco) {
		this.idProdutoMerco = idProdutoMerco;
	}

	public String getImagemEndoce() {
		return imagemEndoce;
	}

	public void setImagemEndoce(String imagemEndoce) {
		this.imagemEndoce = imagemEndoce;
	}
}
