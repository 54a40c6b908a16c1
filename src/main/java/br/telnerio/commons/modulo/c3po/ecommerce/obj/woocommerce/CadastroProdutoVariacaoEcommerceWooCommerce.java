/*
 * Body for creating or updating a product variation: sku, id, stock flag, prices, status,
 * quantity, attributes and one image. The variation id is mapped to the JSON key id, so a Long
 * left null writes id as null. Prices are written as JSON strings, while quantity stays a JSON
 * number.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import java.math.BigDecimal;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CadastroProdutoVariacaoEcommerceWooCommerce {

	private String sku;
	@JsonProperty("id")
	private Long idVariacaoEcommerce;
	/**
	 * Here the stock flag is a String, so it is written as whatever text is set, not as a JSON
	 * boolean as in the product body.
	 */
	@JsonProperty("manage_stock")
	private String controlaEstoque;
	@JsonProperty("regular_price")
	@JsonFormat(shape = JsonFormat.Shape.STRING)
	private BigDecimal precoRegular;
	@JsonProperty("sale_price")
	@JsonFormat(shape = JsonFormat.Shape.STRING)
	private BigDecimal prevoVenda;
	private String status;
	@JsonProperty("stock_quantity")
	private BigDecimal quantidade;
	/**
	 * Raw List whose element type is not fixed; each entry is written through its own runtime
	 * class mapping.
	 */
	@JsonProperty("attributes")
	private List atributo;
	/**
	 * A single image object, unlike the image list on the product body.
	 */
	@JsonProperty("image")
	private ProdutoImagemEcommerceWooCommerce imagem;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public Long getIdVariacaoEcommerce() {
		return idVariacaoEcommerce;
	}

	public void setIdVariacaoEcommerce(Long idVariacaoEcommerce) {
		this.idVariacaoEcommerce = idVariacaoEcommerce;
	}

	public String getControlaEstoque() {
		return controlaEstoque;
	}

	public void setControlaEstoque(String controlaEstoque) {
		this.controlaEstoque = controlaEstoque;
	}

	public BigDecimal getPrecoRegular() {
		return precoRegular;
	}

	public void setPrecoRegular(BigDecimal precoRegular) {
		this.precoRegular = precoRegular;
	}

	public BigDecimal getPrevoVenda() {
		return prevoVenda;
	}

	public void setPrevoVenda(BigDecimal prevoVenda) {
		this.prevoVenda = prevoVenda;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public List getAtributo() {
		return atributo;
	}

	public void setAtributo(List atributo) {
		this.atributo = atributo;
	}

	public ProdutoImagemEcommerceWooCommerce getImagem() {
		return imagem;
	}

	public void setImagem(ProdutoImagemEcommerceWooCommerce imagem) {
		this.imagem = imagem;
	}
}
