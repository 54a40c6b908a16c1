/*
 * Holds the ICMS values bound to the icms_uf_dest element when XStream unmarshals a SystaxIcms,
 * with one private field per child element via XStreamAlias. The accessors only read and write
 * fields, so every value, including both dates, is null whenever its element is absent.
 */
package br.telnerio.commons.domain.pojo.systax;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;
import java.time.LocalDate;

public class SystaxIcmsDifal {

	
	@XStreamAlias("cst")
	private String cst;
	@XStreamAlias("bc_composicao")
	private String formulaBaseCalculo;
	@XStreamAlias("p_red_bc")
	private BigDecimal percentualReducaoBase;
	/**
	 * XML element names match case-sensitively, so this field is filled only by an element spelled
	 * with the capital A exactly as in the alias. A lowercase aliq_interna_dest element would not
	 * bind here.
	 */
	@XStreamAlias("Aliq_interna_dest")
	private BigDecimal aliquotaInternaDestino;
	@XStreamAlias("fcp")
	private BigDecimal percentualFcp;
	/**
	 * Holds the percentage exactly as parsed from the XML text. Nothing in this class checks its
	 * range or combines it with the other rates, so any calculation with it happens in callers.
	 */
	@XStreamAlias("perc_partilha_dest")
	private BigDecimal percentualPartilha;
	/**
	 * valorPauta and unidadePauta arrive as separate elements and are stored independently, so one
	 * may be set while the other is null.
	 */
	@XStreamAlias("valor_pauta")
	private BigDecimal valorPauta;
	@XStreamAlias("unidade_pauta")
	private String unidadePauta;
	@XStreamAlias("generico")
	private String generico;
	/**
	 * The validity bounds go through XStreamLocalDateConverter. Nothing here checks that
	 * vigenciaDe is not after vigenciaAte.
	 */
	@XStreamAlias("vigencia_de")
	@XStreamConverter(XStreamLocalDateConverter.class)
	private LocalDate vigenciaDe;
	@XStreamAlias("vigencia_ate")
	@XStreamConverter(XStreamLocalDateConverter.class)
	private LocalDate vigenciaAte;
	@XStreamAlias("dispositivo_legal")
	private String dispositivoLegal;
	@XStreamAlias("observacoes")
	private String observacoes;
	
	public String getCst() {
		return cst;
	}
	public void setCst(String valor) {
		this.cst = valor;
	}
	public String getFormulaBaseCalculo() {
		return formulaBaseCalculo;
	}
	public void setFormulaBaseCalculo(String valor) {
		this.formulaBaseCalculo = valor;
	}
	public BigDecimal getPercentualReducaoBase() {
		return percentualReducaoBase;
	}
	public void setPercentualReducaoBase(BigDecimal valor) {
		this.percentualReducaoBase = valor;
	}
	public BigDecimal getAliquotaInternaDestino() {
		return aliquotaInternaDestino;
	}
	public void setAliquotaInternaDestino(BigDecimal valor) {
		this.aliquotaInternaDestino = valor;
	}
	public BigDecimal getPercentualFcp() {
		return percentualFcp;
	}
	public void setPercentualFcp(BigDecimal valor) {
		this.percentualFcp = valor;
	}
	public BigDecimal getPercentualPartilha() {
		return percentualPartilha;
	}
	public void setPercentualPartilha(BigDecimal valor) {
		this.percentualPartilha = valor;
	}
	public BigDecimal getValorPauta() {
		return valorPauta;
	}
	public void setValorPauta(BigDecimal valor) {
		this.valorPauta = valor;
	}
	public String getUnidadePauta() {
		return unidadePauta;
	}
	public void setUnidadePauta(String valor) {
		this.unidadePauta = valor;
	}
	public String getGenerico() {
		return generico;
	}
	public void setGenerico(String valor) {
		this.generico = valor;
	}
	public LocalDate getVigenciaDe() {
		return vigenciaDe;
	}
	public void setVigenciaDe(LocalDate valor) {
		this.vigenciaDe = valor;
	}
	public LocalDate getVigenciaAte() {
		return vigenciaAte;
	}
	public void setVigenciaAte(LocalDate valor) {
		this.vigenciaAte = valor;
	}
	public String getDispositivoLegal() {
		return dispositivoLegal;
	}
	public void setDispositivoLegal(String valor) {
		this.dispositivoLegal = valor;
	}
	public String getObservacoes() {
		return observacoes;
	}
	public void setObservacoes(String valor) {
		this.observacoes = valor;
	}	
}
