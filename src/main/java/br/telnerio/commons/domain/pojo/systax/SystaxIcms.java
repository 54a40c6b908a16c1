/*
 * Holds one ICMS rule record read from XML by XStream, with each private field bound to an element
 * through its XStreamAlias rather than through the Java field name. The two child elements icms_st
 * and icms_uf_dest unmarshal into nested SystaxIcmsST and SystaxIcmsDifal objects, so a whole
 * response branch becomes one object graph in a single pass. The getters and setters only read and
 * write the fields, with no checks, defaults or derived values. Any element missing from the XML
 * leaves its field null.
 */
package br.telnerio.commons.domain.pojo.systax;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;
import java.time.LocalDate;

public class SystaxIcms {

	/**
	 * The aliases take effect only once the XStream instance has processed this class's
	 * annotations. Renaming a Java field does not change the XML mapping, but changing an alias
	 * string changes which element fills the field.
	 */
	@XStreamAlias("cst")
	private String cst;
	@XStreamAlias("cest")
	private String cest;
	@XStreamAlias("bc_composicao")
	private String formulaBaseCalculo;
	/**
	 * Numeric elements land in BigDecimal, which keeps the text's exact value and scale. For
	 * example, 18.00 stays at scale 2, so it equals 18 under compareTo but not under equals. Text
	 * that is not a number makes unmarshalling fail rather than yield zero.
	 */
	@XStreamAlias("p_red_bc")
	private BigDecimal percentualReducaoBase;
	@XStreamAlias("percentual_diferimento")
	private BigDecimal percentualDiferimento;
	@XStreamAlias("aliquota")
	private BigDecimal aliquota;
	@XStreamAlias("aliquota_desonerada")
	private BigDecimal aliquotaDesoneracao;
	@XStreamAlias("fcp")
	private BigDecimal percentualFcp;
	@XStreamAlias("valor_pauta")
	private BigDecimal valorPauta;
	@XStreamAlias("unidade_pauta")
	private String unidadePauta;
	@XStreamAlias("dif_aliq_nao_contrib")
	private BigDecimal percentualDifAliquotaNaoContribuinte;
	@XStreamAlias("generico")
	private String generico;
	/**
	 * Both validity dates go through XStreamLocalDateConverter instead of XStream's default
	 * handling, so the accepted date text is whatever that converter parses. Either end may be
	 * null when its element is absent.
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
	@XStreamAlias("estatistica")
	private String estatistica;
	/**
	 * This is a boxed Integer, so an absent element stays null instead of becoming 0, and unboxing
	 * it unchecked throws NullPointerException.
	 */
	@XStreamAlias("severidade")
	private Integer severidade;
	/**
	 * The nested element's own children are mapped by the aliases inside SystaxIcmsST. This field
	 * stays null when the record has no icms_st element.
	 */
	@XStreamAlias("icms_st")
	private SystaxIcmsST icmsST;
	/**
	 * The Java name and the element name differ here: the icms_uf_dest element fills this field,
	 * and its contents follow the aliases in SystaxIcmsDifal.
	 */
	@XStreamAlias("icms_uf_dest")
	private SystaxIcmsDifal icmsDifal;
	
	
	public String getCst() {
		return cst;
	}
	public void setCst(String valor) {
		this.cst = valor;
	}
	public String getCest() {
		return cest;
	}
	public void setCest(String valor) {
		this.cest = valor;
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
	public BigDecimal getPercentualDiferimento() {
		return percentualDiferimento;
	}
	public void setPercentualDiferimento(BigDecimal valor) {
		this.percentualDiferimento = valor;
	}
	public BigDecimal getAliquota() {
		return aliquota;
	}
	public void setAliquota(BigDecimal valor) {
		this.aliquota = valor;
	}
	public BigDecimal getAliquotaDesoneracao() {
		return aliquotaDesoneracao;
	}
	public void setAliquotaDesoneracao(BigDecimal valor) {
		this.aliquotaDesoneracao = valor;
	}
	public BigDecimal getPercentualFcp() {
		return percentualFcp;
	}
	public void setPercentualFcp(BigDecimal valor) {
		this.percentualFcp = valor;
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
	public BigDecimal getPercentualDifAliquotaNaoContribuinte() {
		return percentualDifAliquotaNaoContribuinte;
	}
	public void setPercentualDifAliquotaNaoContribuinte(BigDecimal valor) {
		this.percentualDifAliquotaNaoContribuinte = valor;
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
	public SystaxIcmsST getIcmsST() {
		return icmsST;
	}
	/**
	 * The setter keeps the caller's object itself, not a copy. Because SystaxIcmsST is mutable,
	 * later changes made through the caller's reference show up in this record too; the same holds
	 * for setIcmsDifal.
	 */
	public void setIcmsST(SystaxIcmsST valor) {
		this.icmsST = valor;
	}
	public SystaxIcmsDifal getIcmsDifal() {
		return icmsDifal;
	}
	public void setIcmsDifal(SystaxIcmsDifal valor) {
		this.icmsDifal = valor;
	}
	
	

	
	
}
