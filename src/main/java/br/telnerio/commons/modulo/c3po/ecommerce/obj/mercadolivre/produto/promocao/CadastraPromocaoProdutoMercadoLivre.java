/*
 * Holds a promotion entry for a product: promotion_id, deal_price and promotion_type map onto
 * codigoPromocao, preco and tipoPromocao.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CadastraPromocaoProdutoMercadoLivre {

	@JsonProperty("promotion_id")
	private String codigoPromocao;
	/**
	 * A primitive double, so an unset price is written as 0.0 rather than left out or null.
	 */
	@JsonProperty("deal_price")
	private double preco;
	@JsonProperty("promotion_type")
	private String tipoPromocao;

	public String getCodigoPromocao() {
		return codigoPromocao;
	}

	public void setCodigoPromocao(String codigoPromocao) {
		this.codigoPromocao = codigoPromocao;
	}

	public double getPreco() {
		return preco;
	}

	public void setPreco(double preco) {
		this.preco = preco;
	}

	public String getTipoPromocao() {
		return tipoPromocao;
	}

	public void setTipoPromocao(String tipoPromocao) {
		this.tipoPromocao = tipoPromocao;
	}
}
