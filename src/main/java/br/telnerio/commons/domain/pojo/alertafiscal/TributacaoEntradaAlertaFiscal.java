/*
 * Holds one inbound tax-rule record as a mutable bean that XStream fills from, or writes to, an
 * XML element named Entrada. Each annotated field is bound to a fixed element name, so Java names
 * and XML names can differ. The two identifier fields have no alias and travel under their own
 * field names. The first block of decimals uses XStream's default BigDecimal handling, while the
 * per-code rate pairs and ValorPauta go through BigDecimalXsiConverter. The accessors do no
 * validation or conversion, so whatever the parser or a caller stores, including null, is exactly
 * what later readers get.
 */
package br.telnerio.commons.domain.pojo.alertafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

/**
 * This alias only takes effect once XStream has processed this class's annotations, either through
 * processAnnotations on the class or with annotation autodetection switched on; until then the
 * element name XStream expects for this type is the fully qualified class name, not Entrada.
 */
@XStreamAlias("Entrada")
public class TributacaoEntradaAlertaFiscal extends AbstractPojo {
    /**
     * Has no alias, so if it appears in XML it is read and written under the element name id;
     * renaming this field changes the wire format, which renaming any of the aliased fields below
     * does not.
     */
    private Long id;
    /**
     * Like id, carries no alias, so the element name is the field name itself; the link to a
     * parent record is held only as a number, and nothing in this class loads or checks that
     * record.
     */
    private Long idProdutoAlertaFiscal;
    /**
     * The field is called uf but the XML element is UfDestino, so XML-side code must use the alias
     * and Java-side code the field name; the text is kept exactly as parsed, with no trimming or
     * case change.
     */
    @XStreamAlias("UfDestino")
    private String uf;
    /**
     * Stored as a String rather than a number, so leading zeros or other formatting in the element
     * text survive a round trip unchanged.
     */
    @XStreamAlias("SubItemST")
    private String subItemST;
    @XStreamAlias("MvaInterno")
    private BigDecimal mvaInterno;
    @XStreamAlias("MvaExterno")
    private BigDecimal mvaExterno;
    /**
     * This field is filled from the element MvaInterEstadual and exposed through getMvaImportado
     * and setMvaImportado; searching the code for the XML name will not find the accessor names,
     * and vice versa.
     */
    @XStreamAlias("MvaInterEstadual")
    private BigDecimal mvaImportado;
    @XStreamAlias("IcmsInternoSt")
    private BigDecimal icmsInternoSt;
    @XStreamAlias("BaseReduzidaSt")
    private BigDecimal baseReduzidaSt;
    /**
     * The legal-basis text and its link are plain strings with no format checks, so an empty or
     * malformed link is accepted and returned as-is.
     */
    @XStreamAlias("IcmsInternoEmbasamentoLei")
    private String icmsLeiInterno;
    @XStreamAlias("IcmsInternoLinkLei")
    private String icmsLeiLinkInterno;

    /**
     * Start of the per-code rate table: each of the 27 two-letter codes has an Atacado field and
     * an Industria field, 54 in all, each mapped to IcmsAtacadoXX or IcmsIndustriaXX and parsed
     * through BigDecimalXsiConverter. Nothing maps elements by pattern, so adding a code needs
     * both fields, both pairs of annotations and both accessor pairs.
     */
    @XStreamAlias("IcmsAtacadoAC")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoAC;
    /**
     * The Industria value of each pair is independent of its Atacado sibling; nothing here derives
     * one from the other or fills one in when only the other is present.
     */
    @XStreamAlias("IcmsIndustriaAC")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaAC;
    @XStreamAlias("IcmsAtacadoAL")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoAL;
    @XStreamAlias("IcmsIndustriaAL")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaAL;
    @XStreamAlias("IcmsAtacadoAM")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoAM;
    @XStreamAlias("IcmsIndustriaAM")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaAM;
    @XStreamAlias("IcmsAtacadoAP")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoAP;
    @XStreamAlias("IcmsIndustriaAP")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaAP;
    @XStreamAlias("IcmsAtacadoBA")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoBA;
    @XStreamAlias("IcmsIndustriaBA")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaBA;
    @XStreamAlias("IcmsAtacadoCE")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoCE;
    @XStreamAlias("IcmsIndustriaCE")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaCE;
    @XStreamAlias("IcmsAtacadoDF")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoDF;
    @XStreamAlias("IcmsIndustriaDF")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaDF;
    @XStreamAlias("IcmsAtacadoES")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoES;
    @XStreamAlias("IcmsIndustriaES")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaES;
    @XStreamAlias("IcmsAtacadoGO")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoGO;
    @XStreamAlias("IcmsIndustriaGO")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaGO;
    @XStreamAlias("IcmsAtacadoMA")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoMA;
    @XStreamAlias("IcmsIndustriaMA")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaMA;
    @XStreamAlias("IcmsAtacadoMG")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoMG;
    @XStreamAlias("IcmsIndustriaMG")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaMG;
    @XStreamAlias("IcmsAtacadoMS")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoMS;
    @XStreamAlias("IcmsIndustriaMS")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaMS;
    @XStreamAlias("IcmsAtacadoMT")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoMT;
    @XStreamAlias("IcmsIndustriaMT")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaMT;
    @XStreamAlias("IcmsAtacadoPA")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoPA;
    @XStreamAlias("IcmsIndustriaPA")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaPA;
    @XStreamAlias("IcmsAtacadoPB")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoPB;
    @XStreamAlias("IcmsIndustriaPB")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaPB;
    @XStreamAlias("IcmsAtacadoPE")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoPE;
    @XStreamAlias("IcmsIndustriaPE")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaPE;
    @XStreamAlias("IcmsAtacadoPI")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoPI;
    @XStreamAlias("IcmsIndustriaPI")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaPI;
    @XStreamAlias("IcmsAtacadoPR")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoPR;
    @XStreamAlias("IcmsIndustriaPR")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaPR;
    /**
     * The alias string is the only link between this field and its element; a typo there leaves
     * the field null on every parse even though the rest of the record loads.
     */
    @XStreamAlias("IcmsAtacadoRJ")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoRJ;
    @XStreamAlias("IcmsIndustriaRJ")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaRJ;
    @XStreamAlias("IcmsAtacadoRN")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoRN;
    @XStreamAlias("IcmsIndustriaRN")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaRN;
    @XStreamAlias("IcmsAtacadoRO")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoRO;
    @XStreamAlias("IcmsIndustriaRO")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaRO;
    @XStreamAlias("IcmsAtacadoRR")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoRR;
    @XStreamAlias("IcmsIndustriaRR")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaRR;
    @XStreamAlias("IcmsAtacadoRS")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoRS;
    @XStreamAlias("IcmsIndustriaRS")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaRS;
    @XStreamAlias("IcmsAtacadoSC")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoSC;
    @XStreamAlias("IcmsIndustriaSC")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaSC;
    @XStreamAlias("IcmsAtacadoSE")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoSE;
    @XStreamAlias("IcmsIndustriaSE")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaSE;
    @XStreamAlias("IcmsAtacadoSP")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoSP;
    @XStreamAlias("IcmsIndustriaSP")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaSP;
    @XStreamAlias("IcmsAtacadoTO")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsAtacadoTO;
    @XStreamAlias("IcmsIndustriaTO")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal icmsIndustriaTO;
    /**
     * ValorPauta is not part of any Atacado/Industria pair, yet it uses the same
     * BigDecimalXsiConverter as the table above rather than the default handling used by the MVA
     * and ST fields.
     */
    @XStreamAlias("ValorPauta")
    @XStreamConverter(BigDecimalXsiConverter.class)
    private BigDecimal valorPauta;

    /**
     * Overrides the superclass accessor so code written against AbstractPojo reads the id field
     * declared in this class.
     */
    @Override
    public Long getId() {
        return id;
    }

    /**
     * Stores the value unchanged; null is accepted, and no check stops a second record from
     * getting the same id.
     */
    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdProdutoAlertaFiscal() {
        return idProdutoAlertaFiscal;
    }

    /**
     * The parameter is named idItemAlertaFiscal but the value goes into idProdutoAlertaFiscal; no
     * lookup or range check is made.
     */
    public void setIdProdutoAlertaFiscal(Long idItemAlertaFiscal) {
        this.idProdutoAlertaFiscal = idItemAlertaFiscal;
    }

    /**
     * Returns the value parsed from UfDestino or set by a caller; null means the element was
     * absent and nothing set it later.
     */
    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getSubItemST() {
        return subItemST;
    }

    public void setSubItemST(String subItemST) {
        this.subItemST = subItemST;
    }

    /**
     * Returns the stored reference itself; BigDecimal is immutable, so a caller cannot change this
     * record's value through it, only replace it with the setter.
     */
    public BigDecimal getMvaInterno() {
        return mvaInterno;
    }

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
     * After a parse this holds whatever text MvaInterEstadual carried, converted to BigDecimal; a
     * document without that element leaves it null.
     */
    public BigDecimal getMvaImportado() {
        return mvaImportado;
    }

    public void setMvaImportado(BigDecimal mvaImportado) {
        this.mvaImportado = mvaImportado;
    }

    public BigDecimal getIcmsInternoSt() {
        return icmsInternoSt;
    }

    public void setIcmsInternoSt(BigDecimal icmsInternoSt) {
        this.icmsInternoSt = icmsInternoSt;
    }

    public BigDecimal getBaseReduzidaSt() {
        return baseReduzidaSt;
    }

    public void setBaseReduzidaSt(BigDecimal baseReduzidaSt) {
        this.baseReduzidaSt = baseReduzidaSt;
    }

    /**
     * Returns the legal-basis text exactly as stored; an empty string and null are both possible
     * and are different values.
     */
    public String getIcmsLeiInterno() {
        return icmsLeiInterno;
    }

    public void setIcmsLeiInterno(String icmsLeiInterno) {
        this.icmsLeiInterno = icmsLeiInterno;
    }

    public String getIcmsLeiLinkInterno() {
        return icmsLeiLinkInterno;
    }

    public void setIcmsLeiLinkInterno(String icmsLeiLinkInterno) {
        this.icmsLeiLinkInterno = icmsLeiLinkInterno;
    }

    /**
     * All per-code getters work the same way: a plain field read that returns null when the
     * element was absent. Comparing two rates with equals also compares scale, so 12.0 and 12.00
     * are unequal while compareTo returns 0 for them.
     */
    public BigDecimal getIcmsAtacadoAC() {
        return icmsAtacadoAC;
    }

    /**
     * All per-code setters store the argument as given, with no rounding or scale change; a value
     * set as 17.50 keeps scale 2 and is written back out with that scale.
     */
    public void setIcmsAtacadoAC(BigDecimal icmsAtacadoAC) {
        this.icmsAtacadoAC = icmsAtacadoAC;
    }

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
     * Code that picks a rate from a two-letter code has to call the matching named getter; this
     * class offers no lookup from a code string to a field, so each new caller repeats that
     * mapping.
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
     * A null here and a stored zero are different: zero means the element was present with a zero
     * value, null means no value was parsed or set.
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
     * No setter here touches any other field, so changing one rate never clears or recomputes its
     * paired Atacado or Industria value.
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
     * The last getter in the table; like the others it returns null for a record built in code
     * whose setter was never called.
     */
    public BigDecimal getIcmsIndustriaTO() {
        return icmsIndustriaTO;
    }

    public void setIcmsIndustriaTO(BigDecimal icmsIndustriaTO) {
        this.icmsIndustriaTO = icmsIndustriaTO;
    }

    /**
     * Holds the value parsed from ValorPauta through BigDecimalXsiConverter, or null when the
     * element was absent.
     */
    public BigDecimal getValorPauta() {
        return valorPauta;
    }

    /**
     * Replaces the stored value outright; passing null clears it, and nothing here recomputes
     * other fields from it.
     */
    public void setValorPauta(BigDecimal valorPauta) {
        this.valorPauta = valorPauta;
    }


}
