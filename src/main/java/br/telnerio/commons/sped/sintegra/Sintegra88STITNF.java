/*
 * Holds one item of an incoming invoice with ICMS substitution. It carries the sender's CNPJ, the
 * model, series, number, CFOP and CST, an order number, the entry date, the product, the quantity,
 * the discount, the NF-e key, the IPI, the own-operation ICMS base and rate, the ST base and rate,
 * and the product value. The getters and setters only store and return values, with no validation,
 * rounding or derived amounts.
 */
package br.telnerio.commons.sped.sintegra;

import java.math.BigDecimal;
import java.time.LocalDate;

public class Sintegra88STITNF {

	private String cnpjRemetente;
	private String modelo;
	private String serie;
	private String numero;
	private String cfop;
	private String cst;
	/**
	 * A primitive int, so an item whose order was never set reads 0, not null.
	 */
	private int ordem;
	private LocalDate dataEntrada;
	private String codigoProduto;
	/**
	 * The quantity, discount, NF-e key, IPI and product name have no default and stay null until
	 * they are set.
	 */
	private BigDecimal quantidade;
	private BigDecimal valorDesconto;
	private String chaveNfe;
	private BigDecimal valorIpi;
	private String nomeProduto;
	/**
	 * The own-operation base and rate start at zero, so they are non-null unless a setter passes
	 * null. The ST base and rate and the product value below start null, so code that reads them
	 * must handle null.
	 */
	private BigDecimal valorBaseIcms = BigDecimal.ZERO;
	private BigDecimal aliquotaIcmsOperacaoPropria = BigDecimal.ZERO;
	private BigDecimal valorBaseIcmsST;
	private BigDecimal aliquotaIcmsST;
	private BigDecimal valorProduto;

	public String getCnpjRemetente() {
		return cnpjRemetente;
	}

	public void setCnpjRemetente(String cnpjRemetente) {
		this.cnpjRemetente = cnpjRemetente;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public String getCst() {
		return cst;
	}

	public void setCst(String cst) {
		this.cst = cst;
	}

	public int getOrdem() {
		return ordem;
	}

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public LocalDate getDataEntrada() {
		return dataEntrada;
	}

	public void setDataEntrada(LocalDate dataEntrada) {
		this.dataEntrada = dataEntrada;
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public String getChaveNfe() {
		return chaveNfe;
	}

	public void setChaveNfe(String chaveNfe) {
		this.chaveNfe = chaveNfe;
	}

	public BigDecimal getValorIpi() {
		return valorIpi;
	}

	public void setValorIpi(BigDecimal valorIpi) {
		this.valorIpi = valorIpi;
	}

	public String getNomeProduto() {
		return nomeProduto;
	}

	public void setNomeProduto(String nomeProduto) {
		this.nomeProduto = nomeProduto;
	}

	public BigDecimal getValorBaseIcms() {
		return valorBaseIcms;
	}

	/**
	 * Accepts null, which replaces the zero default; the setter of the own-operation rate behaves
	 * the same way.
	 */
	public void setValorBaseIcms(BigDecimal valorBaseIcms) {
		this.valorBaseIcms = valorBaseIcms;
	}

	public BigDecimal getAliquotaIcmsOperacaoPropria() {
		return aliquotaIcmsOperacaoPropria;
	}

	public void setAliquotaIcmsOperacaoPropria(BigDecimal aliquotaIcmsOperacaoPropria) {
		this.aliquotaIcmsOperacaoPropria = aliquotaIcmsOperacaoPropria;
	}

	public BigDecimal getValorBaseIcmsST() {
		return valorBaseIcmsST;
	}

	public void setValorBaseIcmsST(BigDecimal valorBaseIcmsST) {
		this.valorBaseIcmsST = valorBaseIcmsST;
	}

	public BigDecimal getAliquotaIcmsST() {
		return aliquotaIcmsST;
	}

	public void setAliquotaIcmsST(BigDecimal aliquotaIcmsST) {
		this.aliquotaIcmsST = aliquotaIcmsST;
	}

	public BigDecimal getValorProduto() {
		return valorProduto;
	}

	public void setValorProduto(BigDecimal valorProduto) {
		this.valorProduto = valorProduto;
	}
}
