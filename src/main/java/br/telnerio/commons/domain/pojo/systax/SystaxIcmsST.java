/*
 * Holds the ICMS ST values that XStream unmarshals from the icms_st element nested inside a
 * SystaxIcms, with each private field bound to a child element by its XStreamAlias. Several Java
 * names differ from the names the sibling classes use for the same elements: bc_composicao fills
 * baseCalculoComposicao, and fcp fills a field simply called fcp. Compare aliases, not field
 * names, when mapping values across the classes. The accessors are plain reads and writes with no
 * defaults, so absent elements stay null.
 */
package br.telnerio.commons.domain.pojo.systax;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;
import java.time.LocalDate;

public class SystaxIcmsST {
	
	@XStreamAlias("bc_composicao")
	private String baseCalculoComposicao;	
	/**
	 * This class uses the ST-specific element names p_red_bc_st and aliquota_st. A p_red_bc or
	 * aliquota element inside icms_st would not fill these fields.
	 */
	@XStreamAlias("p_red_bc_st")	
	private BigDecimal percentualReducao;
	/**
	 * BigDecimal keeps the scale of the XML text, so 18.00 and 18 compare equal with compareTo but
	 * not with equals.
	 */
	@XStreamAlias("aliquota_st")
	private BigDecimal aliquotaIcmsST;	
	@XStreamAlias("fcp")
	private BigDecimal fcp;
	@XStreamAlias("carga_media")
	private BigDecimal cargaMediaTributaria;
	/**
	 * mva and the three list-specific adjusted values come from four separate elements and are
	 * stored side by side. Nothing here chooses among them, so callers must pick the one that
	 * applies and handle any of them being null.
	 */
	@XStreamAlias("mva")
	private BigDecimal mva;
	@XStreamAlias("mva_ajustado")
	private BigDecimal mvaAjustado;
	@XStreamAlias("mva_lista_positiva_ajustado")
	private BigDecimal mvaListaPositivaAjustado;
	@XStreamAlias("mva_lista_negativa_ajustado")
	private BigDecimal mvaListaNegativaAjustado;
	@XStreamAlias("mva_lista_neutra_ajustado")
	private BigDecimal mvaListaNeutraAjustado;
	@XStreamAlias("valor_pauta")
	private BigDecimal valorPauta;
	@XStreamAlias("unidade_pauta")
	private String unidadePauta;
	@XStreamAlias("generico")
	private String generico;
	/**
	 * Both validity dates use XStreamLocalDateConverter, so they accept only what that converter
	 * parses, and either may be null when its element is absent.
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
	@XStreamAlias("estatistica")
	private String estatistica;
	/**
	 * This is a boxed Integer, so a missing severidade element reads back as null rather than 0,
	 * and unboxing it directly would throw NullPointerException.
	 */
	@XStreamAlias("severidade")
	private Integer severidade;
	
	public String getBaseCalculoComposicao() {
		return baseCalculoComposicao;
	}
	public void setBaseCalculoComposicao(String valor) {
		this.baseCalculoComposicao = valor;
	}
	public BigDecimal getPercentualReducao() {
		return percentualReducao;
	}
	public void setPercentualReducao(BigDecimal valor) {
		this.percentualReducao = valor;
	}
	public BigDecimal getAliquotaIcmsST() {
		return aliquotaIcmsST;
	}
	public void setAliquotaIcmsST(BigDecimal valor) {
		this.aliquotaIcmsST = valor;
	}
	public BigDecimal getFcp() {
		return fcp;
	}
	public void setFcp(BigDecimal valor) {
		this.fcp = valor;
	}
	public BigDecimal getCargaMediaTributaria() {
		return cargaMediaTributaria;
	}
	public void setCargaMediaTributaria(BigDecimal valor) {
		this.cargaMediaTributaria = valor;
	}
	public BigDecimal getMva() {
		return mva;
	}
	public void setMva(BigDecimal valor) {
		this.mva = valor;
	}
	public BigDecimal getMvaAjustado() {
		return mvaAjustado;
	}
	public void setMvaAjustado(BigDecimal valor) {
		this.mvaAjustado = valor;
	}
	public BigDecimal getMvaListaPositivaAjustado() {
		return mvaListaPositivaAjustado;
	}
	public void setMvaListaPositivaAjustado(BigDecimal valor) {
		this.mvaListaPositivaAjustado = valor;
	}
	public BigDecimal getMvaListaNegativaAjustado() {
		return mvaListaNegativaAjustado;
	}
	public void setMvaListaNegativaAjustado(BigDecimal valor) {
		this.mvaListaNegativaAjustado = valor;
	}
	public BigDecimal getMvaListaNeutraAjustado() {
		return mvaListaNeutraAjustado;
	}
	public void setMvaListaNeutraAjustado(BigDecimal valor) {
		this.mvaListaNeutraAjustado = valor;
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
