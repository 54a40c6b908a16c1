/*
 * Listing data read back from JSON, a narrower view than ProdutoMercadoLivre: status and
 * sub_status, sold quantity, typed variations, shipping, original price, deal ids, the catalog
 * flag, and the family code and name. Its shipping reuses EntregaMercadoLivre, so logistic_type,
 * status and cost come through that type rather than through Shipping.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import com.fasterxml.jackson.annotation.JsonProperty;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.EntregaMercadoLivre;
import java.math.BigDecimal;
import java.util.List;

public class ProdutoMercadoLivreRetorno {

	private String status;
	/**
	 * sub_status and deal_ids are List<Object>, so each element arrives as whatever the mapper
	 * builds, for example a String for a JSON string, and needs a cast.
	 */
	@JsonProperty("sub_status")
	private List<Object> subStatus;
	@JsonProperty("sold_quantity")
	private BigDecimal quantidadeVendida;
	/**
	 * Unlike the raw list in ProdutoMercadoLivre, variations here bind into
	 * ProdutoVariacaoMercadoLivre, which gives typed price, quantity and attribute combinations.
	 */
	@JsonProperty("variations")
	private List<ProdutoVariacaoMercadoLivre> variacoes;
	private EntregaMercadoLivre shipping;
	/**
	 * original_price is a nullable BigDecimal and stays null when the key is absent, so guard it
	 * before comparing it with a current price.
	 */
	@JsonProperty("original_price")
	private BigDecimal precoOriginal;
	@JsonProperty("deal_ids")
	private List<Object> dealIds;
	private String id;
	/**
	 * catalog_listing is a Boolean wrapper, so test it with Boolean.TRUE.equals to avoid unboxing
	 * a null.
	 */
	@JsonProperty("catalog_listing")
	private Boolean catalogo;
	/**
	 * family_id is a Long, as in ProdutoMercadoLivre, so the code carries across without
	 * conversion.
	 */
	@JsonProperty("family_id")
	private Long codigoFamilia;
	@JsonProperty("family_name")
	private String nomeFamilia;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<Object> getSubStatus() {
		return subStatus;
	}

	public void setSubStatus(List<Object> subStatus) {
		this.subStatus = subStatus;
	}

	public BigDecimal getQuantidadeVendida() {
		return quantidadeVendida;
	}

	public void setQuantidadeVendida(BigDecimal quantidadeVendida) {
		this.quantidadeVendida = quantidadeVendida;
	}

	public List<ProdutoVariacaoMercadoLivre> getVariacoes() {
		return variacoes;
	}

	public void setVariacoes(List<ProdutoVariacaoMercadoLivre> variacoes) {
		this.variacoes = variacoes;
	}

	public EntregaMercadoLivre getShipping() {
		return shipping;
	}

	public void setShipping(EntregaMercadoLivre shipping) {
		this.shipping = shipping;
	}

	public BigDecimal getPrecoOriginal() {
		return precoOriginal;
	}

	public void setPrecoOriginal(BigDecimal precoOriginal) {
		this.precoOriginal = precoOriginal;
	}

	public List<Object> getDealIds() {
		return dealIds;
	}

	public void setDealIds(List<Object> dealIds) {
		this.dealIds = dealIds;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Boolean getCatalogo() {
		return catalogo;
	}

	public void setCatalogo(Boolean catalogo) {
		this.catalogo = catalogo;
	}

	public Long getCodigoFamilia() {
		return codigoFamilia;
	}

	public void setCodigoFamilia(Long codigoFamilia) {
		this.codigoFamilia = codigoFamilia;
	}

	public String getNomeFamilia() {
		return nomeFamilia;
	}

	public void setNomeFamilia(String nomeFamilia) {
		this.nomeFamilia = nomeFamilia;
	}
}
