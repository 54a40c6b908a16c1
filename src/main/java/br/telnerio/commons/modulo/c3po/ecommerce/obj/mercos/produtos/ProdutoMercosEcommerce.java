/*
 * Represents a product as exchanged in JSON: code, name, stock balance, table price, notes,
 * category, colour and size grade, commission, IPI data, currency, unit, NCM code, weight and
 * dimensions, and the active, excluded and last-change markers. Jackson binds the annotated fields
 * to snake_case keys; precosEspecificos and listaVariacoes have no annotation and keep their
 * accessor names. Nested ProdutoGradeMercosEcommerce entries hold per-combination code, price and
 * flags. The class stores values only, with no unit or currency conversion and no checks.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.variacao.ProdutoGradeMercosEcommerce;
import java.math.BigDecimal;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Every setter stores its argument unchanged, so arrays and lists are shared with the caller
 * rather than copied.
 */
public class ProdutoMercosEcommerce {

	/**
	 * codigo is the product code and id, further down, is the record id; they are separate values.
	 * Here the id is a String, while order ids are Long.
	 */
	@JsonProperty("codigo")
	private String codigoEcommerce;
	@JsonProperty("nome")
	private String nomeEcommerce;
	/**
	 * Stock and price are BigDecimal, so fractional quantities and cents stay exact.
	 */
	@JsonProperty("saldo_estoque")
	private BigDecimal estoqueProdutoEcommerce;
	@JsonProperty("preco_tabela")
	private BigDecimal precoEcommerce;
	@JsonProperty("observacoes")
	private String observacaoEcommerce;
	/**
	 * A Long, so a product with no categoria_id key keeps null.
	 */
	@JsonProperty("categoria_id")
	private Long idCategoriaEcommerce;
	/**
	 * A boolean with no annotation; it stays false when the key is missing.
	 */
	private boolean precosEspecificos;
	/**
	 * Filled only when the JSON has a key matching listaVariacoes under the mapper's naming;
	 * otherwise it stays null.
	 */
	private List<ProdutoGradeMercosEcommerce> listaVariacoes;
	/**
	 * The colour and size arrays hold names as strings, while each grade entry in listaVariacoes
	 * holds an int array instead.
	 */
	@JsonProperty("grade_cores")
	private String[] coresEcommerce;
	@JsonProperty("grade_tamanhos")
	private String[] tamanhosEcommerce;
	/**
	 * Commission and IPI are Strings, not numbers, so any arithmetic needs the caller to parse
	 * them, and a malformed value fails only at that point.
	 */
	@JsonProperty("comissao")
	private String comissaoEcommerce;
	@JsonProperty("ipi")
	private String ipiEcommerce;
	/**
	 * The IPI type is free text; nothing here ties it to how ipi should be read.
	 */
	@JsonProperty("tipo_ipi")
	private String tipoIpiEcommerce;
	@JsonProperty("moeda")
	private String moedaEcommerce;
	@JsonProperty("unidade")
	private String unidadeMedidaEcommerce;
	@JsonProperty("codigo_ncm")
	private String codigoNcmEcommerce;
	/**
	 * Weight and the three dimensions are BigDecimal, and this class records no unit for them.
	 */
	@JsonProperty("peso_bruto")
	private BigDecimal pesoBrutoEcommerce;
	@JsonProperty("largura")
	private BigDecimal larguraEcommerce;
	@JsonProperty("altura")
	private BigDecimal alturaEcommerce;
	@JsonProperty("comprimento")
	private BigDecimal comprimentoEcommerce;
	/**
	 * The primitive booleans ativo, peso_dimensoes_unitario and excluido all read false when their
	 * key is missing, which cannot be told apart from an explicit false.
	 */
	@JsonProperty("ativo")
	private boolean ativoEcommerce;
	@JsonProperty("peso_dimensoes_unitario")
	private boolean pesoDimensoesUnitarioEcommerce;
	@JsonProperty("id")
	private String idProdutoEcommerce;
	/**
	 * The last change is kept as raw text, and no date parsing happens here.
	 */
	@JsonProperty("ultima_alteracao")
	private String ultimaAlteracao;
	@JsonProperty("excluido")
	private boolean excluidoEcommerce;

	public String getCodigoEcommerce() {
		return codigoEcommerce;
	}

	public void setCodigoEcommerce(String codigoEcommerce) {
		this.codigoEcommerce = codigoEcommerce;
	}

	public String getNomeEcommerce() {
		return nomeEcommerce;
	}

	public void setNomeEcommerce(String nomeEcommerce) {
		this.nomeEcommerce = nomeEcommerce;
	}

	public BigDecimal getEstoqueProdutoEcommerce() {
		return estoqueProdutoEcommerce;
	}

	public void setEstoqueProdutoEcommerce(BigDecimal estoqueProdutoEcommerce) {
		this.estoqueProdutoEcommerce = estoqueProdutoEcommerce;
	}

	public BigDecimal getPrecoEcommerce() {
		return precoEcommerce;
	}

	public void setPrecoEcommerce(BigDecimal precoEcommerce) {
		this.precoEcommerce = precoEcommerce;
	}

	public String getObservacaoEcommerce() {
		return observacaoEcommerce;
	}

	public void setObservacaoEcommerce(String observacaoEcommerce) {
		this.observacaoEcommerce = observacaoEcommerce;
	}

	public Long getIdCategoriaEcommerce() {
		return idCategoriaEcommerce;
	}

	public void setIdCategoriaEcommerce(Long idCategoriaEcommerce) {
		this.idCategoriaEcommerce = idCategoriaEcommerce;
	}

	public boolean isPrecosEspecificos() {
		return precosEspecificos;
	}

	public void setPrecosEspecificos(boolean precosEspecificos) {
		this.precosEspecificos = precosEspecificos;
	}

	public List<ProdutoGradeMercosEcommerce> getListaVariacoes() {
		return listaVariacoes;
	}

	public void setListaVariacoes(List<ProdutoGradeMercosEcommerce> listaVariacoes) {
		this.listaVariacoes = listaVariacoes;
	}

	public String[] getCoresEcommerce() {
		return coresEcommerce;
	}

	public void setCoresEcommerce(String[] coresEcommerce) {
		this.coresEcommerce = coresEcommerce;
	}

	public String[] getTamanhosEcommerce() {
		return tamanhosEcommerce;
	}

	public void setTamanhosEcommerce(String[] tamanhosEcommerce) {
		this.tamanhosEcommerce = tamanhosEcommerce;
	}

	public String getComissaoEcommerce() {
		return comissaoEcommerce;
	}

	public void setComissaoEcommerce(String comissaoEcommerce) {
		this.comissaoEcommerce = comissaoEcommerce;
	}

	public String getIpiEcommerce() {
		return ipiEcommerce;
	}

	public void setIpiEcommerce(String ipiEcommerce) {
		this.ipiEcommerce = ipiEcommerce;
	}

	public String getTipoIpiEcommerce() {
		return tipoIpiEcommerce;
	}

	public void setTipoIpiEcommerce(String tipoIpiEcommerce) {
		this.tipoIpiEcommerce = tipoIpiEcommerce;
	}

	public String getMoedaEcommerce() {
		return moedaEcommerce;
	}

	public void setMoedaEcommerce(String moedaEcommerce) {
		this.moedaEcommerce = moedaEcommerce;
	}

	public String getUnidadeMedidaEcommerce() {
		return unidadeMedidaEcommerce;
	}

	public void setUnidadeMedidaEcommerce(String unidadeMedidaEcommerce) {
		this.unidadeMedidaEcommerce = unidadeMedidaEcommerce;
	}

	public String getCodigoNcmEcommerce() {
		return codigoNcmEcommerce;
	}

	public void setCodigoNcmEcommerce(String codigoNcmEcommerce) {
		this.codigoNcmEcommerce = codigoNcmEcommerce;
	}

	public BigDecimal getPesoBrutoEcommerce() {
		return pesoBrutoEcommerce;
	}

	public void setPesoBrutoEcommerce(BigDecimal pesoBrutoEcommerce) {
		this.pesoBrutoEcommerce = pesoBrutoEcommerce;
	}

	public BigDecimal getLarguraEcommerce() {
		return larguraEcommerce;
	}

	public void setLarguraEcommerce(BigDecimal larguraEcommerce) {
		this.larguraEcommerce = larguraEcommerce;
	}

	public BigDecimal getAlturaEcommerce() {
		return alturaEcommerce;
	}

	public void setAlturaEcommerce(BigDecimal alturaEcommerce) {
		this.alturaEcommerce = alturaEcommerce;
	}

	public BigDecimal getComprimentoEcommerce() {
		return comprimentoEcommerce;
	}

	public void setComprimentoEcommerce(BigDecimal comprimentoEcommerce) {
		this.comprimentoEcommerce = comprimentoEcommerce;
	}

	public boolean isAtivoEcommerce() {
		return ativoEcommerce;
	}

	public void setAtivoEcommerce(boolean ativoEcommerce) {
		this.ativoEcommerce = ativoEcommerce;
	}

	public boolean isPesoDimensoesUnitarioEcommerce() {
		return pesoDimensoesUnitarioEcommerce;
	}

	public void setPesoDimensoesUnitarioEcommerce(boolean pesoDimensoesUnitarioEcommerce) {
		this.pesoDimensoesUnitarioEcommerce = pesoDimensoesUnitarioEcommerce;
	}

	public String getIdProdutoEcommerce() {
		return idProdutoEcommerce;
	}

	public void setIdProdutoEcommerce(String idProdutoEcommerce) {
		this.idProdutoEcommerce = idProdutoEcommerce;
	}

	public String getUltimaAlteracao() {
		return ultimaAlteracao;
	}

	public void setUltimaAlteracao(String ultimaAlteracao) {
		this.ultimaAlteracao = ultimaAlteracao;
	}

	public boolean isExcluidoEcommerce() {
		return excluidoEcommerce;
	}

	public void setExcluidoEcommerce(boolean excluidoEcommerce) {
		this.excluidoEcommerce = excluidoEcommerce;
	}
}
