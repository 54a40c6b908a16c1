/*
 * Maps one "Entrada" XML element of a fiscal-alert document to and from a plain Java object
 * through XStream, with each private field bound to a child element by its @XStreamAlias, so XML
 * tag names and Java field names often differ. The fields fall into groups: destination UF and ST
 * sub-item as text, MVA and ST figures as decimals, legal-basis text and link, then one Atacado
 * and one Industria credit value for each of 27 two-letter codes, and finally a pauta value. Only
 * the credit values and the pauta are routed through BigDecimalXsiConverter; the earlier decimals
 * use XStream's default handling. Access goes only through the getter and setter pairs, which
 * store and return references with no checks, so callers see null for any field the parsed XML did
 * not fill. Implementing Serializable lets instances also travel by Java serialization,
 * independent of the XML mapping.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.AlertaFiscal.xstream;

import br.telnerio.commons.domain.pojo.alertafiscal.BigDecimalXsiConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Modelo Xml para ALERTA FISCAL- TIPO DE ENTRADA
 */
@XStreamAlias("Entrada")
public class AlertaFiscalTributacaoEntrada implements Serializable {

	/**
	 * Bound to the UfDestino tag rather than to its field name. Renaming the Java field is
	 * harmless to the XML, but editing the alias changes which element fills it on reading and
	 * what tag is written.
	 */
	@XStreamAlias("UfDestino")
	private String uf;
	
	/**
	 * Kept as a String, so whatever text the SubItemST element holds is stored exactly as given,
	 * with no numeric parsing and no loss of leading zeros or separators.
	 */
	@XStreamAlias("SubItemST")
	private String subItemST;
	@XStreamAlias("MvaInterno")
	private BigDecimal mvaInterno;
	
	/**
	 * Same default decimal handling as MvaInterno; bound to the MvaExterno tag.
	 */
	@XStreamAlias("MvaExterno")
	private BigDecimal mvaExterno;

	/**
	 * The field name and the tag disagree: this holds the content of MvaInterEstadual, and that is
	 * what getMvaImportado and setMvaImportado read and write. Keep the alias if renaming the
	 * field.
	 */
	@XStreamAlias("MvaInterEstadual")
	private BigDecimal mvaImportado;

	/**
	 * Decimal taken from the IcmsInternoSt element with default conversion; it stays null when the
	 * element is absent.
	 */
	@XStreamAlias("IcmsInternoSt")
	private BigDecimal icmsInternoSt;

	/**
	 * Decimal from BaseReduzidaSt, converted the same way as the other MVA/ST figures above.
	 */
	@XStreamAlias("BaseReduzidaSt")
	private BigDecimal baseReduzidaSt;

	/**
	 * Free text from IcmsInternoEmbasamentoLei, stored as-is; the Java name is shortened and
	 * reordered relative to the tag.
	 */
	@XStreamAlias("IcmsInternoEmbasamentoLei")
	private String icmsLeiInterno;

	/**
	 * Text from IcmsInternoLinkLei stored as a plain String. Nothing here parses or checks it as a
	 * link.
	 */
	@XStreamAlias("IcmsInternoLinkLei")
	private String icmsLeiLinkInterno;
	
	
	
	
	/**
	 * First of 54 credit fields, laid out as an Atacado/Industria pair per two-letter code, each
	 * tagged CreditoIcmsAtacadoXX or CreditoIcmsIndustriaXX and stored as icmsAtacadoXX or
	 * icmsIndustriaXX. Every one names BigDecimalXsiConverter, so that converter alone decides how
	 * their element text becomes a BigDecimal. Adding a code means adding both fields with alias
	 * and converter annotations plus their accessor pairs.
	 */
	@XStreamAlias("CreditoIcmsAtacadoAC")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoAC;

	/**
	 * Industria counterpart of the AC pair. It follows the same alias pattern and converter, so a
	 * change to one side of a pair usually needs the matching change on the other.
	 */
	@XStreamAlias("CreditoIcmsIndustriaAC")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaAC;

	@XStreamAlias("CreditoIcmsAtacadoAL")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoAL;

	@XStreamAlias("CreditoIcmsIndustriaAL")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaAL;

	@XStreamAlias("CreditoIcmsAtacadoAM")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoAM;

	@XStreamAlias("CreditoIcmsIndustriaAM")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaAM;

	@XStreamAlias("CreditoIcmsAtacadoAP")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoAP;

	@XStreamAlias("CreditoIcmsIndustriaAP")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaAP;

	@XStreamAlias("CreditoIcmsAtacadoBA")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoBA;

	@XStreamAlias("CreditoIcmsIndustriaBA")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaBA;

	@XStreamAlias("CreditoIcmsAtacadoCE")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoCE;

	@XStreamAlias("CreditoIcmsIndustriaCE")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaCE;

	/**
	 * DF sits in the same alphabetical sequence as the other codes. Field order here has no effect
	 * on matching, since XStream binds by alias.
	 */
	@XStreamAlias("CreditoIcmsAtacadoDF")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoDF;

	@XStreamAlias("CreditoIcmsIndustriaDF")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaDF;

	@XStreamAlias("CreditoIcmsAtacadoES")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoES;

	@XStreamAlias("CreditoIcmsIndustriaES")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaES;

	@XStreamAlias("CreditoIcmsAtacadoGO")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoGO;

	@XStreamAlias("CreditoIcmsIndustriaGO")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaGO;

	@XStreamAlias("CreditoIcmsAtacadoMA")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoMA;

	@XStreamAlias("CreditoIcmsIndustriaMA")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaMA;

	@XStreamAlias("CreditoIcmsAtacadoMG")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoMG;

	@XStreamAlias("CreditoIcmsIndustriaMG")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaMG;

	@XStreamAlias("CreditoIcmsAtacadoMS")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoMS;

	@XStreamAlias("CreditoIcmsIndustriaMS")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaMS;

	@XStreamAlias("CreditoIcmsAtacadoMT")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoMT;

	@XStreamAlias("CreditoIcmsIndustriaMT")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaMT;

	@XStreamAlias("CreditoIcmsAtacadoPA")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoPA;

	@XStreamAlias("CreditoIcmsIndustriaPA")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaPA;

	@XStreamAlias("CreditoIcmsAtacadoPB")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoPB;

	@XStreamAlias("CreditoIcmsIndustriaPB")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaPB;

	@XStreamAlias("CreditoIcmsAtacadoPE")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoPE;

	@XStreamAlias("CreditoIcmsIndustriaPE")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaPE;

	@XStreamAlias("CreditoIcmsAtacadoPI")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoPI;

	@XStreamAlias("CreditoIcmsIndustriaPI")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaPI;

	@XStreamAlias("CreditoIcmsAtacadoPR")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoPR;

	@XStreamAlias("CreditoIcmsIndustriaPR")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaPR;

	@XStreamAlias("CreditoIcmsAtacadoRJ")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoRJ;

	@XStreamAlias("CreditoIcmsIndustriaRJ")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaRJ;

	@XStreamAlias("CreditoIcmsAtacadoRN")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoRN;

	@XStreamAlias("CreditoIcmsIndustriaRN")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaRN;

	@XStreamAlias("CreditoIcmsAtacadoRO")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoRO;

	@XStreamAlias("CreditoIcmsIndustriaRO")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaRO;

	@XStreamAlias("CreditoIcmsAtacadoRR")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoRR;

	@XStreamAlias("CreditoIcmsIndustriaRR")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaRR;

	@XStreamAlias("CreditoIcmsAtacadoRS")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoRS;

	@XStreamAlias("CreditoIcmsIndustriaRS")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaRS;

	@XStreamAlias("CreditoIcmsAtacadoSC")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoSC;

	@XStreamAlias("CreditoIcmsIndustriaSC")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaSC;

	@XStreamAlias("CreditoIcmsAtacadoSE")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoSE;

	@XStreamAlias("CreditoIcmsIndustriaSE")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaSE;

	/**
	 * Like every credit field, SP keeps its own converter annotation. Dropping it would switch
	 * this single value back to default BigDecimal handling while the rest keep
	 * BigDecimalXsiConverter.
	 */
	@XStreamAlias("CreditoIcmsAtacadoSP")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoSP;

	@XStreamAlias("CreditoIcmsIndustriaSP")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaSP;

	@XStreamAlias("CreditoIcmsAtacadoTO")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsAtacadoTO;

	/**
	 * Last of the 54 credit fields; the TO pair closes the per-code block before the pauta value.
	 */
	@XStreamAlias("CreditoIcmsIndustriaTO")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal icmsIndustriaTO;

	/**
	 * Uses BigDecimalXsiConverter like the credit fields, even though it sits outside the
	 * CreditoIcms naming. Its element text is therefore handled like theirs, not like the MVA
	 * decimals.
	 */
	@XStreamAlias("ValorPauta")
	@XStreamConverter(BigDecimalXsiConverter.class)
	private BigDecimal valorPauta;

	/**
	 * Returns the destination UF text exactly as read from UfDestino, or null if it was never set
	 * or parsed.
	 */
	public String getUf() {
		return uf;
	}

	/**
	 * Accepts any String, null included, with no trimming or validation; the value is written back
	 * under UfDestino.
	 */
	public void setUf(String uf) {
		this.uf = uf;
	}

	/**
	 * Returns the SubItemST text unchanged, with no numeric interpretation applied.
	 */
	public String getSubItemST() {
		return subItemST;
	}

	public void setSubItemST(String subItemST) {
		this.subItemST = subItemST;
	}

	/**
	 * Returns the stored BigDecimal reference. Because BigDecimal is immutable, a caller cannot
	 * alter this object's value through the returned reference.
	 */
	public BigDecimal getMvaInterno() {
		return mvaInterno;
	}

	/**
	 * Replaces the value with no range or scale check, so negative numbers or nulls pass straight
	 * through.
	 */
	public void setMvaInterno(BigDecimal mvaInterno) {
		this.mvaInterno = mvaInterno;
	}

	public BigDecimal getMvaExterno() {
		return mvaExterno;
	}

	public void setMvaExterno(BigDecimal mvaExterno) {
		this.mvaExterno = mvaExterno;
	}

	/**
	 * Yields the MvaInterEstadual value, not a separate "importado" element; see the field alias.
	 */
	public BigDecimal getMvaImportado() {
		return mvaImportado;
	}

	/**
	 * Writes the value that will be emitted under the MvaInterEstadual tag.
	 */
	public void setMvaImportado(BigDecimal mvaImportado) {
		this.mvaImportado = mvaImportado;
	}

	public BigDecimal getIcmsInternoSt() {
		return icmsInternoSt;
	}

	public void setIcmsInternoSt(BigDecimal icmsInternoSt) {
		this.icmsInternoSt = icmsInternoSt;
	}

	/**
	 * Returns the BaseReduzidaSt figure as parsed; nothing here applies it to any base amount.
	 */
	public BigDecimal getBaseReduzidaSt() {
		return baseReduzidaSt;
	}

	public void setBaseReduzidaSt(BigDecimal baseReduzidaSt) {
		this.baseReduzidaSt = baseReduzidaSt;
	}

	/**
	 * Returns the IcmsInternoEmbasamentoLei text.
	 */
	public String getIcmsLeiInterno() {
		return icmsLeiInterno;
	}

	public void setIcmsLeiInterno(String icmsLeiInterno) {
		this.icmsLeiInterno = icmsLeiInterno;
	}

	/**
	 * Returns the raw link text from IcmsInternoLinkLei.
	 */
	public String getIcmsLeiLinkInterno() {
		return icmsLeiLinkInterno;
	}

	public void setIcmsLeiLinkInterno(String icmsLeiLinkInterno) {
		this.icmsLeiLinkInterno = icmsLeiLinkInterno;
	}

	/**
	 * Start of the credit accessors. Each pair only reads or writes its own field, so fetching a
	 * value for a given code at runtime means calling the matching named getter, because there is
	 * no lookup by code.
	 */
	public BigDecimal getIcmsAtacadoAC() {
		return icmsAtacadoAC;
	}

	/**
	 * Stores the reference unchecked; a null here means the CreditoIcmsAtacadoAC element is left
	 * out or written empty, depending on how BigDecimalXsiConverter treats null.
	 */
	public void setIcmsAtacadoAC(BigDecimal icmsAtacadoAC) {
		this.icmsAtacadoAC = icmsAtacadoAC;
	}

	/**
	 * Industria value for AC, independent of the Atacado value; either one may be null while the
	 * other is set.
	 */
	public BigDecimal getIcmsIndustriaAC() {
		return icmsIndustriaAC;
	}

	public void setIcmsIndustriaAC(BigDecimal icmsIndustriaAC) {
		this.icmsIndustriaAC = icmsIndustriaAC;
	}

	public BigDecimal getIcmsAtacadoAL() {
		return icmsAtacadoAL;
	}

	public void setIcmsAtacadoAL(BigDecimal icmsAtacadoAL) {
		this.icmsAtacadoAL = icmsAtacadoAL;
	}

	public BigDecimal getIcmsIndustriaAL() {
		return icmsIndustriaAL;
	}

	public void setIcmsIndustriaAL(BigDecimal icmsIndustriaAL) {
		this.icmsIndustriaAL = icmsIndustriaAL;
	}

	public BigDecimal getIcmsAtacadoAM() {
		return icmsAtacadoAM;
	}

	public void setIcmsAtacadoAM(BigDecimal icmsAtacadoAM) {
		this.icmsAtacadoAM = icmsAtacadoAM;
	}

	public BigDecimal getIcmsIndustriaAM() {
		return icmsIndustriaAM;
	}

	public void setIcmsIndustriaAM(BigDecimal icmsIndustriaAM) {
		this.icmsIndustriaAM = icmsIndustriaAM;
	}

	public BigDecimal getIcmsAtacadoAP() {
		return icmsAtacadoAP;
	}

	public void setIcmsAtacadoAP(BigDecimal icmsAtacadoAP) {
		this.icmsAtacadoAP = icmsAtacadoAP;
	}

	public BigDecimal getIcmsIndustriaAP() {
		return icmsIndustriaAP;
	}

	public void setIcmsIndustriaAP(BigDecimal icmsIndustriaAP) {
		this.icmsIndustriaAP = icmsIndustriaAP;
	}

	/**
	 * BA accessors follow the same store-and-return pattern as every other credit pair.
	 */
	public BigDecimal getIcmsAtacadoBA() {
		return icmsAtacadoBA;
	}

	public void setIcmsAtacadoBA(BigDecimal icmsAtacadoBA) {
		this.icmsAtacadoBA = icmsAtacadoBA;
	}

	public BigDecimal getIcmsIndustriaBA() {
		return icmsIndustriaBA;
	}

	public void setIcmsIndustriaBA(BigDecimal icmsIndustriaBA) {
		this.icmsIndustriaBA = icmsIndustriaBA;
	}

	public BigDecimal getIcmsAtacadoCE() {
		return icmsAtacadoCE;
	}

	public void setIcmsAtacadoCE(BigDecimal icmsAtacadoCE) {
		this.icmsAtacadoCE = icmsAtacadoCE;
	}

	public BigDecimal getIcmsIndustriaCE() {
		return icmsIndustriaCE;
	}

	public void setIcmsIndustriaCE(BigDecimal icmsIndustriaCE) {
		this.icmsIndustriaCE = icmsIndustriaCE;
	}

	public BigDecimal getIcmsAtacadoDF() {
		return icmsAtacadoDF;
	}

	public void setIcmsAtacadoDF(BigDecimal icmsAtacadoDF) {
		this.icmsAtacadoDF = icmsAtacadoDF;
	}

	public BigDecimal getIcmsIndustriaDF() {
		return icmsIndustriaDF;
	}

	public void setIcmsIndustriaDF(BigDecimal icmsIndustriaDF) {
		this.icmsIndustriaDF = icmsIndustriaDF;
	}

	public BigDecimal getIcmsAtacadoES() {
		return icmsAtacadoES;
	}

	public void setIcmsAtacadoES(BigDecimal icmsAtacadoES) {
		this.icmsAtacadoES = icmsAtacadoES;
	}

	public BigDecimal getIcmsIndustriaES() {
		return icmsIndustriaES;
	}

	public void setIcmsIndustriaES(BigDecimal icmsIndustriaES) {
		this.icmsIndustriaES = icmsIndustriaES;
	}

	public BigDecimal getIcmsAtacadoGO() {
		return icmsAtacadoGO;
	}

	public void setIcmsAtacadoGO(BigDecimal icmsAtacadoGO) {
		this.icmsAtacadoGO = icmsAtacadoGO;
	}

	public BigDecimal getIcmsIndustriaGO() {
		return icmsIndustriaGO;
	}

	public void setIcmsIndustriaGO(BigDecimal icmsIndustriaGO) {
		this.icmsIndustriaGO = icmsIndustriaGO;
	}

	public BigDecimal getIcmsAtacadoMA() {
		return icmsAtacadoMA;
	}

	public void setIcmsAtacadoMA(BigDecimal icmsAtacadoMA) {
		this.icmsAtacadoMA = icmsAtacadoMA;
	}

	public BigDecimal getIcmsIndustriaMA() {
		return icmsIndustriaMA;
	}

	public void setIcmsIndustriaMA(BigDecimal icmsIndustriaMA) {
		this.icmsIndustriaMA = icmsIndustriaMA;
	}

	/**
	 * MG getter; like the others, returns null when its CreditoIcmsAtacadoMG element did not
	 * populate the field.
	 */
	public BigDecimal getIcmsAtacadoMG() {
		return icmsAtacadoMG;
	}

	public void setIcmsAtacadoMG(BigDecimal icmsAtacadoMG) {
		this.icmsAtacadoMG = icmsAtacadoMG;
	}

	public BigDecimal getIcmsIndustriaMG() {
		return icmsIndustriaMG;
	}

	public void setIcmsIndustriaMG(BigDecimal icmsIndustriaMG) {
		this.icmsIndustriaMG = icmsIndustriaMG;
	}

	public BigDecimal getIcmsAtacadoMS() {
		return icmsAtacadoMS;
	}

	public void setIcmsAtacadoMS(BigDecimal icmsAtacadoMS) {
		this.icmsAtacadoMS = icmsAtacadoMS;
	}

	public BigDecimal getIcmsIndustriaMS() {
		return icmsIndustriaMS;
	}

	public void setIcmsIndustriaMS(BigDecimal icmsIndustriaMS) {
		this.icmsIndustriaMS = icmsIndustriaMS;
	}

	public BigDecimal getIcmsAtacadoMT() {
		return icmsAtacadoMT;
	}

	public void setIcmsAtacadoMT(BigDecimal icmsAtacadoMT) {
		this.icmsAtacadoMT = icmsAtacadoMT;
	}

	public BigDecimal getIcmsIndustriaMT() {
		return icmsIndustriaMT;
	}

	public void setIcmsIndustriaMT(BigDecimal icmsIndustriaMT) {
		this.icmsIndustriaMT = icmsIndustriaMT;
	}

	public BigDecimal getIcmsAtacadoPA() {
		return icmsAtacadoPA;
	}

	public void setIcmsAtacadoPA(BigDecimal icmsAtacadoPA) {
		this.icmsAtacadoPA = icmsAtacadoPA;
	}

	public BigDecimal getIcmsIndustriaPA() {
		return icmsIndustriaPA;
	}

	public void setIcmsIndustriaPA(BigDecimal icmsIndustriaPA) {
		this.icmsIndustriaPA = icmsIndustriaPA;
	}

	public BigDecimal getIcmsAtacadoPB() {
		return icmsAtacadoPB;
	}

	public void setIcmsAtacadoPB(BigDecimal icmsAtacadoPB) {
		this.icmsAtacadoPB = icmsAtacadoPB;
	}

	public BigDecimal getIcmsIndustriaPB() {
		return icmsIndustriaPB;
	}

	public void setIcmsIndustriaPB(BigDecimal icmsIndustriaPB) {
		this.icmsIndustriaPB = icmsIndustriaPB;
	}

	public BigDecimal getIcmsAtacadoPE() {
		return icmsAtacadoPE;
	}

	public void setIcmsAtacadoPE(BigDecimal icmsAtacadoPE) {
		this.icmsAtacadoPE = icmsAtacadoPE;
	}

	public BigDecimal getIcmsIndustriaPE() {
		return icmsIndustriaPE;
	}

	public void setIcmsIndustriaPE(BigDecimal icmsIndustriaPE) {
		this.icmsIndustriaPE = icmsIndustriaPE;
	}

	public BigDecimal getIcmsAtacadoPI() {
		return icmsAtacadoPI;
	}

	public void setIcmsAtacadoPI(BigDecimal icmsAtacadoPI) {
		this.icmsAtacadoPI = icmsAtacadoPI;
	}

	public BigDecimal getIcmsIndustriaPI() {
		return icmsIndustriaPI;
	}

	public void setIcmsIndustriaPI(BigDecimal icmsIndustriaPI) {
		this.icmsIndustriaPI = icmsIndustriaPI;
	}

	public BigDecimal getIcmsAtacadoPR() {
		return icmsAtacadoPR;
	}

	public void setIcmsAtacadoPR(BigDecimal icmsAtacadoPR) {
		this.icmsAtacadoPR = icmsAtacadoPR;
	}

	public BigDecimal getIcmsIndustriaPR() {
		return icmsIndustriaPR;
	}

	public void setIcmsIndustriaPR(BigDecimal icmsIndustriaPR) {
		this.icmsIndustriaPR = icmsIndustriaPR;
	}

	/**
	 * RJ accessors; the converter already ran when XStream filled the field, so the getter does no
	 * conversion.
	 */
	public BigDecimal getIcmsAtacadoRJ() {
		return icmsAtacadoRJ;
	}

	public void setIcmsAtacadoRJ(BigDecimal icmsAtacadoRJ) {
		this.icmsAtacadoRJ = icmsAtacadoRJ;
	}

	public BigDecimal getIcmsIndustriaRJ() {
		return icmsIndustriaRJ;
	}

	public void setIcmsIndustriaRJ(BigDecimal icmsIndustriaRJ) {
		this.icmsIndustriaRJ = icmsIndustriaRJ;
	}

	public BigDecimal getIcmsAtacadoRN() {
		return icmsAtacadoRN;
	}

	public void setIcmsAtacadoRN(BigDecimal icmsAtacadoRN) {
		this.icmsAtacadoRN = icmsAtacadoRN;
	}

	public BigDecimal getIcmsIndustriaRN() {
		return icmsIndustriaRN;
	}

	public void setIcmsIndustriaRN(BigDecimal icmsIndustriaRN) {
		this.icmsIndustriaRN = icmsIndustriaRN;
	}

	public BigDecimal getIcmsAtacadoRO() {
		return icmsAtacadoRO;
	}

	public void setIcmsAtacadoRO(BigDecimal icmsAtacadoRO) {
		this.icmsAtacadoRO = icmsAtacadoRO;
	}

	public BigDecimal getIcmsIndustriaRO() {
		return icmsIndustriaRO;
	}

	public void setIcmsIndustriaRO(BigDecimal icmsIndustriaRO) {
		this.icmsIndustriaRO = icmsIndustriaRO;
	}

	public BigDecimal getIcmsAtacadoRR() {
		return icmsAtacadoRR;
	}

	public void setIcmsAtacadoRR(BigDecimal icmsAtacadoRR) {
		this.icmsAtacadoRR = icmsAtacadoRR;
	}

	public BigDecimal getIcmsIndustriaRR() {
		return icmsIndustriaRR;
	}

	public void setIcmsIndustriaRR(BigDecimal icmsIndustriaRR) {
		this.icmsIndustriaRR = icmsIndustriaRR;
	}

	public BigDecimal getIcmsAtacadoRS() {
		return icmsAtacadoRS;
	}

	public void setIcmsAtacadoRS(BigDecimal icmsAtacadoRS) {
		this.icmsAtacadoRS = icmsAtacadoRS;
	}

	public BigDecimal getIcmsIndustriaRS() {
		return icmsIndustriaRS;
	}

	public void setIcmsIndustriaRS(BigDecimal icmsIndustriaRS) {
		this.icmsIndustriaRS = icmsIndustriaRS;
	}

	public BigDecimal getIcmsAtacadoSC() {
		return icmsAtacadoSC;
	}

	public void setIcmsAtacadoSC(BigDecimal icmsAtacadoSC) {
		this.icmsAtacadoSC = icmsAtacadoSC;
	}

	public BigDecimal getIcmsIndustriaSC() {
		return icmsIndustriaSC;
	}

	public void setIcmsIndustriaSC(BigDecimal icmsIndustriaSC) {
		this.icmsIndustriaSC = icmsIndustriaSC;
	}

	public BigDecimal getIcmsAtacadoSE() {
		return icmsAtacadoSE;
	}

	public void setIcmsAtacadoSE(BigDecimal icmsAtacadoSE) {
		this.icmsAtacadoSE = icmsAtacadoSE;
	}

	public BigDecimal getIcmsIndustriaSE() {
		return icmsIndustriaSE;
	}

	public void setIcmsIndustriaSE(BigDecimal icmsIndustriaSE) {
		this.icmsIndustriaSE = icmsIndustriaSE;
	}

	/**
	 * SP Atacado getter; any scale or precision comes from how BigDecimalXsiConverter built the
	 * value.
	 */
	public BigDecimal getIcmsAtacadoSP() {
		return icmsAtacadoSP;
	}

	public void setIcmsAtacadoSP(BigDecimal icmsAtacadoSP) {
		this.icmsAtacadoSP = icmsAtacadoSP;
	}

	public BigDecimal getIcmsIndustriaSP() {
		return icmsIndustriaSP;
	}

	public void setIcmsIndustriaSP(BigDecimal icmsIndustriaSP) {
		this.icmsIndustriaSP = icmsIndustriaSP;
	}

	public BigDecimal getIcmsAtacadoTO() {
		return icmsAtacadoTO;
	}

	public void setIcmsAtacadoTO(BigDecimal icmsAtacadoTO) {
		this.icmsAtacadoTO = icmsAtacadoTO;
	}

	/**
	 * Final credit getter, for the TO Industria value.
	 */
	public BigDecimal getIcmsIndustriaTO() {
		return icmsIndustriaTO;
	}

	public void setIcmsIndustriaTO(BigDecimal icmsIndustriaTO) {
		this.icmsIndustriaTO = icmsIndustriaTO;
	}

	/**
	 * Returns the ValorPauta decimal as produced by BigDecimalXsiConverter, or null when absent.
	 */
	public BigDecimal getValorPauta() {
		return valorPauta;
	}

	/**
	 * Sets the pauta value that XStream will write through BigDecimalXsiConverter; no validation
	 * is done here.
	 */
	public void setValorPauta(BigDecimal valorPauta) {
		this.valorPauta = valorPauta;
	}
}
