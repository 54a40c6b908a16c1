/*
 * Listing payload that maps Portuguese-named fields to snake_case JSON keys such as title, price,
 * available_quantity and category_id, and nests Shipping, SaleTerms, Atributo,
 * DescricaoMercadoLivre and Location objects. Quantities and price are BigDecimal, so they carry
 * decimals without binary rounding. A few fields, such as produto and idConfiguracaoEcommerce,
 * have no annotation and bind by their own names. Every property is a reference type, so an unset
 * field stays null.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.List;

public class ProdutoMercadoLivre {

	@JsonProperty("family_name")
	private String nomeFamilia;
	@JsonProperty("title")
	private String titulo;
	@JsonProperty("currency_id")
	private String currencyId;
	/**
	 * A Boolean wrapper rather than boolean, so null can mark a missing key, distinct from false;
	 * unboxing it without a check can throw NullPointerException.
	 */
	@JsonProperty("accepts_mercadopago")
	private Boolean aceitaMercadoPago;
	@JsonProperty("description")
	private DescricaoMercadoLivre descricaoMercadoLivre;
	@JsonProperty("category_id")
	private String categoria;
	@JsonProperty("listing_type_id")
	private String tipoAnuncio;
	/**
	 * Unannotated, so the key is shipping; the snake_case keys inside it are declared on
	 * Shipping's own fields.
	 */
	private Shipping shipping;
	@JsonProperty("sale_terms")
	private List<SaleTerms> saleTerms;
	@JsonProperty("attributes")
	private List<Atributo> atributos;
	/**
	 * Raw List, so the element type is unchecked. On reading, Jackson fills an untyped list with
	 * maps for JSON objects, so callers must not assume a model class here.
	 */
	@JsonProperty("pictures")
	private List imagens;
	/**
	 * Raw List like imagens, so variation entries are not type-checked here.
	 * ProdutoMercadoLivreRetorno binds the same variations key into ProdutoVariacaoMercadoLivre
	 * instead.
	 */
	@JsonProperty("variations")
	private List variacoes;
	/**
	 * available_quantity is held as a BigDecimal; 5 and 5.00 differ under equals, so compare stock
	 * values with compareTo.
	 */
	@JsonProperty("available_quantity")
	private BigDecimal estoque;
	@JsonProperty("price")
	private BigDecimal preco;
	/**
	 * Unannotated, so it binds to the key id as a String, unlike the Long id of a variation.
	 */
	private String id;
	private String produto;
	/**
	 * Like produto, this binds by its camelCase name, unlike the annotated snake_case keys around
	 * it.
	 */
	private Long idConfiguracaoEcommerce;
	/**
	 * sold_quantity uses BigDecimal like the stock, so the two can be subtracted without
	 * conversion.
	 */
	@JsonProperty("sold_quantity")
	private BigDecimal quantidadeVendida;
	private String status;
	/**
	 * user_product_id is kept as a String while family_id is a Long, so the two codes are parsed
	 * differently; a non-numeric family_id value makes Jackson fail the binding.
	 */
	@JsonProperty("user_product_id")
	private String codigoUserProduct;
	@JsonProperty("family_id")
	private Long codigoFamilia;
	/**
	 * Location reuses Country, State and City, each an id and name pair, and stays null if the key
	 * is absent.
	 */
	private Location location;
	/**
	 * buying_mode is a plain String; nothing here restricts its values.
	 */
	@JsonProperty("buying_mode")
	private String buyingMode;

	public String getNomeFamilia() {
		return nomeFamilia;
	}

	public void setNomeFamilia(String nomeFamilia) {
		this.nomeFamilia = nomeFamilia;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(String currencyId) {
		this.currencyId = currencyId;
	}

	public Boolean getAceitaMercadoPago() {
		return aceitaMercadoPago;
	}

	public void setAceitaMercadoPago(Boolean aceitaMercadoPago) {
		this.aceitaMercadoPago = aceitaMercadoPago;
	}

	public DescricaoMercadoLivre getDescricaoMercadoLivre() {
		return descricaoMercadoLivre;
	}

	public void setDescricaoMercadoLivre(DescricaoMercadoLivre descricaoMercadoLivre) {
		this.descricaoMercadoLivre = descricaoMercadoLivre;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public String getTipoAnuncio() {
		return tipoAnuncio;
	}

	public void setTipoAnuncio(String tipoAnuncio) {
		this.tipoAnuncio = tipoAnuncio;
	}

	public Shipping getShipping() {
		return shipping;
	}

	public void setShipping(Shipping shipping) {
		this.shipping = shipping;
	}

	public List<SaleTerms> getSaleTerms() {
		return saleTerms;
	}

	public void setSaleTerms(List<SaleTerms> saleTerms) {
		this.saleTerms = saleTerms;
	}

	public List<Atributo> getAtributos() {
		return atributos;
	}

	public void setAtributos(List<Atributo> atributos) {
		this.atributos = atributos;
	}

	public List getImagens() {
		return imagens;
	}

	public void setImagens(List imagens) {
		this.imagens = imagens;
	}

	public List getVariacoes() {
		return variacoes;
	}

	public void setVariacoes(List variacoes) {
		this.variacoes = variacoes;
	}

	public BigDecimal getEstoque() {
		return estoque;
	}

	public void setEstoque(BigDecimal estoque) {
		this.estoque = estoque;
	}

	public BigDecimal getPreco() {
		return preco;
	}

	public void setPreco(BigDecimal preco) {
		this.preco = preco;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProduto() {
		return produto;
	}

	public void setProduto(String produto) {
		this.produto = produto;
	}

	public Long getIdConfiguracaoEcommerce() {
		return idConfiguracaoEcommerce;
	}

	public void setIdConfiguracaoEcommerce(Long idConfiguracaoEcommerce) {
		this.idConfiguracaoEcommerce = idConfiguracaoEcommerce;
	}

	public BigDecimal getQuantidadeVendida() {
		return quantidadeVendida;
	}

	public void setQuantidadeVendida(BigDecimal quantidadeVendida) {
		this.quantidadeVendida = quantidadeVendida;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCodigoUserProduct() {
		return codigoUserProduct;
	}

	public void setCodigoUserProduct(String codigoUserProduct) {
		this.codigoUserProduct = codigoUserProduct;
	}

	public Long getCodigoFamilia() {
		return codigoFamilia;
	}

	public void setCodigoFamilia(Long codigoFamilia) {
		this.codigoFamilia = codigoFamilia;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public String getBuyingMode() {
		return buyingMode;
	}

	public void setBuyingMode(String buyingMode) {
		this.buyingMode = buyingMode;
	}
}
