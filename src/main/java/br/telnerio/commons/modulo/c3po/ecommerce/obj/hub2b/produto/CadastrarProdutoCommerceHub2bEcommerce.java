/*
 * Full product registration payload. It holds identity fields (sku, EAN, NCM, idProdutoUniplus),
 * texts, physical measures, category, parent SKU, specifications, prices, stock, brand, images,
 * and two Long codes for condition and product type. It does not extend
 * ProdutoCommerceHub2bEcommerce, so sku, estoque and precoVenda are declared again here. No field
 * has @JsonProperty, so any Jackson output uses the Java property names.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto;

import java.math.BigDecimal;
import java.util.List;

public class CadastrarProdutoCommerceHub2bEcommerce {

	private String sku;
	private String nome;
	private String descricaoBase;
	private String descricaoPersonalizada;
	/**
	 * EAN is text, so leading zeros in the barcode are kept.
	 */
	private String ean;
	private BigDecimal peso;
	/**
	 * Held as text, whatever form the identifier has.
	 */
	private String idProdutoUniplus;
	private BigDecimal altura;
	private BigDecimal largura;
	private BigDecimal comprimento;
	private String categoria;
	/**
	 * NCM is held as text so that leading zeros in the code survive.
	 */
	private String ncm;
	private String skuPai;
	/**
	 * Each entry is a ProdutoEspecificacaoCommerceHub2bEcommerce with a name, a value and an int
	 * tipo.
	 */
	private List<ProdutoEspecificacaoCommerceHub2bEcommerce> listaEspecificacao;
	/**
	 * Sale and base prices are BigDecimal here, while AtualizarProdutoPrecoHub2bEcommerce sends
	 * them as double.
	 */
	private BigDecimal precoVenda;
	private BigDecimal precoBase;
	/**
	 * BigDecimal here but int in AtualizarProdutoEstoqueHub2bEcommerce; converting with intValue
	 * drops any fraction, so 2.7 becomes 2.
	 */
	private BigDecimal estoque;
	private String marca;
	private List<ProdutoImagemCommerceHub2bEcommerce> listaImagens;
	/**
	 * A raw Long rather than the enum; CondicaoProdutoCommerceHub2bEcommerce.getId() supplies it,
	 * for example 1 for NOVO.
	 */
	private Long tipoCondicaoProduto;
	/**
	 * Also a raw Long; TipoProdutoCommerceHub2bEcommerce.getId() gives 1 for SIMPLES, 2 for
	 * VARIACAO and 3 for PRODUTO_PAI.
	 */
	private Long tipoProduto;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getDescricaoBase() {
		return descricaoBase;
	}

	public void setDescricaoBase(String descricaoBase) {
		this.descricaoBase = descricaoBase;
	}

	public String getDescricaoPersonalizada() {
		return descricaoPersonalizada;
	}

	public void setDescricaoPersonalizada(String descricaoPersonalizada) {
		this.descricaoPersonalizada = descricaoPersonalizada;
	}

	public String getEan() {
		return ean;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public BigDecimal getPeso() {
		return peso;
	}

	public void setPeso(BigDecimal peso) {
		this.peso = peso;
	}

	public String getIdProdutoUniplus() {
		return idProdutoUniplus;
	}

	public void setIdProdutoUniplus(String idProdutoUniplus) {
		this.idProdutoUniplus = idProdutoUniplus;
	}

	public BigDecimal getAltura() {
		return altura;
	}

	public void setAltura(BigDecimal altura) {
		this.altura = altura;
	}

	public BigDecimal getLargura() {
		return largura;
	}

	public void setLargura(BigDecimal largura) {
		this.largura = largura;
	}

	public BigDecimal getComprimento() {
		return comprimento;
	}

	public void setComprimento(BigDecimal comprimento) {
		this.comprimento = comprimento;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public String getNcm() {
		return ncm;
	}

	public void setNcm(String ncm) {
		this.ncm = ncm;
	}

	public String getSkuPai() {
		return skuPai;
	}

	public void setSkuPai(String skuPai) {
		this.skuPai = skuPai;
	}

	public List<ProdutoEspecificacaoCommerceHub2bEcommerce> getListaEspecificacao() {
		return listaEspecificacao;
	}

	public void setListaEspecificacao(List<ProdutoEspecificacaoCommerceHub2bEcommerce> listaEspecificacao) {
		this.listaEspecificacao = listaEspecificacao;
	}

	public BigDecimal getPrecoVenda() {
		return precoVenda;
	}

	public void setPrecoVenda(BigDecimal precoVenda) {
		this.precoVenda = precoVenda;
	}

	public BigDecimal getPrecoBase() {
		return precoBase;
	}

	public void setPrecoBase(BigDecimal precoBase) {
		this.precoBase = precoBase;
	}

	public BigDecimal getEstoque() {
		return estoque;
	}

	public void setEstoque(BigDecimal estoque) {
		this.estoque = estoque;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public List<ProdutoImagemCommerceHub2bEcommerce> getListaImagens() {
		return listaImagens;
	}

	public void setListaImagens(List<ProdutoImagemCommerceHub2bEcommerce> listaImagens) {
		this.listaImagens = listaImagens;
	}

	public Long getTipoCondicaoProduto() {
		return tipoCondicaoProduto;
	}

	public void setTipoCondicaoProduto(Long tipoCondicaoProduto) {
		this.tipoCondicaoProduto = tipoCondicaoProduto;
	}

	public Long getTipoProduto() {
		return tipoProduto;
	}

	public void setTipoProduto(Long tipoProduto) {
		this.tipoProduto = tipoProduto;
	}
}
