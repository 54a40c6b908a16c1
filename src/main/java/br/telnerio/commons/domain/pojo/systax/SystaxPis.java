/*
 * Holds one PIS rule record as unmarshalled by XStream, binding each private field to an XML
 * element through XStreamAlias, with two dates converted by XStreamLocalDateConverter. It has no
 * nested objects. The getters and setters only read and write fields, and any absent element
 * leaves its field null.
 */
package br.telnerio.commons.domain.pojo.systax;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;
import java.time.LocalDate;

public class SystaxPis {

	@XStreamAlias("cst")
	private String cst;
	/**
	 * Here the bc_composicao element is read into a field named composicaoBaseCalculo, though the
	 * ICMS classes give the same element other Java names. The XML side is the same either way.
	 */
	@XStreamAlias("bc_composicao")
	private String composicaoBaseCalculo;
	@XStreamAlias("p_red_bc")
	private BigDecimal percentualReducaoBase;
	/**
	 * Two separate rate elements are kept: aliquota goes into aliquota, and aliquota_especifica
	 * goes into aliquotaReais. Neither is derived from the other, and any combination of the two
	 * may be present, including neither.
	 */
	@XStreamAlias("aliquota")
	private BigDecimal aliquota;
	@XStreamAlias("aliquota_especifica")
	private BigDecimal aliquotaReais;
	@XStreamAlias("generico")
	private String generico;
	/**
	 * The validity bounds are parsed by XStreamLocalDateConverter. Nothing in this class checks
	 * that vigenciaDe is not after vigenciaAte.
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
	@XStreamAlias("inf_adicionais")
	private String informacoesAdicionais;
	/**
	 * This is stored as a String, so leading zeros and any non-numeric characters in the element
	 * text are kept as written.
	 */
	@XStreamAlias("codigo_natureza_receita")
	private String codigoNaturezaReceita;
	@XStreamAlias("estatistica")
	private String estatistica;
	/**
	 * This is a boxed Integer, so an absent element stays null, and unboxing it without a check
	 * throws NullPointerException.
	 */
	@XStreamAlias("severidade")
	private Integer severidade;

	public String getCst() {
		return cst;
	}

	public void setCst(String valor) {
		this.cst = valor;
	}

	public String getComposicaoBaseCalculo() {
		return composicaoBaseCalculo;
	}

	public void setComposicaoBaseCalculo(String valor) {
		this.composicaoBaseCalculo = valor;
	}

	public BigDecimal getPercentualReducaoBase() {
		return percentualReducaoBase;
	}

	public void setPercentualReducaoBase(BigDecimal valor) {
		this.percentualReducaoBase = valor;
	}

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal valor) {
		this.aliquota = valor;
	}

	public BigDecimal getAliquotaReais() {
		return aliquotaReais;
	}

	public void setAliquotaReais(BigDecimal valor) {
		this.aliquotaReais = valor;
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

	public String getInformacoesAdicionais() {
		return informacoesAdicionais;
	}

	public void setInformacoesAdicionais(String valor) {
		this.informacoesAdicionais = valor;
	}

	public String getCodigoNaturezaReceita() {
		return codigoNaturezaReceita;
	}

	public void setCodigoNaturezaReceita(String valor) {
		this.codigoNaturezaReceita = valor;
	}

	public String getEstatistica() {
		return estatistica;
	}

	public void setEstatistica(String valor) {
		this.estatistica = valor;
	}

	public Integer getSeveridade() {
		return severidade;
	}

	public void setSeveridade(Integer valor) {
		this.severidade = valor;
	}



}
