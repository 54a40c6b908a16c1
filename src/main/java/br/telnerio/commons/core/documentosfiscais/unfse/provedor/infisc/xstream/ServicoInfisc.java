/*
 * One service line of the note. It holds codes, the description, the taxation place, quantity and
 * unit values, and ISS. For INSS, IR, COFINS, CSLL and PIS/PASEP it holds the base, the rate and
 * the retained amount, plus an approximate tax total. Every field is a String, and every setter
 * takes an Object and stores TextoXml.texto of it. Numeric values therefore reach the XML as the
 * text TextoXml yields, with no converter annotation involved.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class ServicoInfisc {

    /**
     * cServ and cLCServ are two separate code elements, each with its own setter.
     */
    @XStreamAlias("cServ")
    private String CServ;
    @XStreamAlias("cLCServ")
    private String CLCServ;
    @XStreamAlias("xServ")
    private String XServ;
    @XStreamAlias("localTributacao")
    private String LocalTributacao;
    @XStreamAlias("localVerifResServ")
    private String LocalVerifResServ;
    @XStreamAlias("uTrib")
    private String UTrib;
    /**
     * qTrib, vUnit and vServ are kept as independent strings, and nothing in this class checks
     * that vServ matches qTrib times vUnit.
     */
    @XStreamAlias("qTrib")
    private String QTrib;
    @XStreamAlias("vUnit")
    private String VUnit;
    @XStreamAlias("vServ")
    private String VServ;
    @XStreamAlias("vDesc")
    private String VDesc;
    /**
     * ISS is described by its base (vBCISS), rate (pISS) and value (vISS), and the class stores
     * whatever the caller computed for each.
     */
    @XStreamAlias("vBCISS")
    private String VBCISS;
    @XStreamAlias("pISS")
    private String PISS;
    @XStreamAlias("vISS")
    private String VISS;
    /**
     * Each retention follows the same triple of base, rate and retained value, for example
     * vBCRetIR, pRetIR and vRetIR. vRed sits between the INSS and IR groups.
     */
    @XStreamAlias("vBCINSS")
    private String VBCINSS;
    @XStreamAlias("pRetINSS")
    private String PRetINSS;
    @XStreamAlias("vRetINSS")
    private String VRetINSS;
    @XStreamAlias("vRed")
    private String VRed;
    @XStreamAlias("vBCRetIR")
    private String VBCRetIR;
    @XStreamAlias("pRetIR")
    private String PRetIR;
    @XStreamAlias("vRetIR")
    private String VRetIR;
    @XStreamAlias("vBCCOFINS")
    private String VBCCOFINS;
    @XStreamAlias("pRetCOFINS")
    private String PRetCOFINS;
    @XStreamAlias("vRetCOFINS")
    private String VRetCOFINS;
    @XStreamAlias("vBCCSLL")
    private String VBCCSLL;
    @XStreamAlias("pRetCSLL")
    private String PRetCSLL;
    @XStreamAlias("vRetCSLL")
    private String VRetCSLL;
    @XStreamAlias("vBCPISPASEP")
    private String VBCPISPASEP;
    @XStreamAlias("pRetPISPASEP")
    private String PRetPISPASEP;
    @XStreamAlias("vRetPISPASEP")
    private String VRetPISPASEP;
    /**
     * Approximate tax total for this line. It is separate from TotalInfisc's totalAproxTrib, which
     * is a BigDecimal with its own converter.
     */
    @XStreamAlias("totalAproxTribServ")
    private String TotalAproxTribServ;

    /**
     * Setter names keep the lower-case first letter of the alias, as in setcLCServ. XStream
     * ignores these names and reads the fields.
     */
    public void setcLCServ(Object value) {
        this.CLCServ = TextoXml.texto(value);
    }

    public void setcServ(Object value) {
        this.CServ = TextoXml.texto(value);
    }

    public void setLocalTributacao(Object value) {
        this.LocalTributacao = TextoXml.texto(value);
    }

    public void setLocalVerifResServ(Object value) {
        this.LocalVerifResServ = TextoXml.texto(value);
    }

    public void setpISS(Object value) {
        this.PISS = TextoXml.texto(value);
    }

    public void setpRetCOFINS(Object value) {
        this.PRetCOFINS = TextoXml.texto(value);
    }

    public void setpRetCSLL(Object value) {
        this.PRetCSLL = TextoXml.texto(value);
    }

    public void setpRetINSS(Object value) {
        this.PRetINSS = TextoXml.texto(value);
    }

    public void setpRetIR(Object value) {
        this.PRetIR = TextoXml.texto(value);
    }

    public void setpRetPISPASEP(Object value) {
        this.PRetPISPASEP = TextoXml.texto(value);
    }

    public void setqTrib(Object value) {
        this.QTrib = TextoXml.texto(value);
    }

    public void setTotalAproxTribServ(Object value) {
        this.TotalAproxTribServ = TextoXml.texto(value);
    }

    public void setuTrib(Object value) {
        this.UTrib = TextoXml.texto(value);
    }

    public void setvBCCOFINS(Object value) {
        this.VBCCOFINS = TextoXml.texto(value);
    }

    public void setvBCCSLL(Object value) {
        this.VBCCSLL = TextoXml.texto(value);
    }

    public void setvBCINSS(Object value) {
        this.VBCINSS = TextoXml.texto(value);
    }

    public void setvBCISS(Object value) {
        this.VBCISS = TextoXml.texto(value);
    }

    public void setvISS(Object value) {
        this.VISS = TextoXml.texto(value);
    }

    public void setvBCPISPASEP(Object value) {
        this.VBCPISPASEP = TextoXml.texto(value);
    }

    public void setvBCRetIR(Object value) {
        this.VBCRetIR = TextoXml.texto(value);
    }

    public void setvDesc(Object value) {
        this.VDesc = TextoXml.texto(value);
    }

    public void setvRed(Object value) {
        this.VRed = TextoXml.texto(value);
    }

    /**
     * These retention setters take an Object here, while RetencaoInfisc has same-named setters
     * taking BigDecimal, and the two classes are not linked.
     */
    public void setvRetCOFINS(Object value) {
        this.VRetCOFINS = TextoXml.texto(value);
    }

    public void setvRetCSLL(Object value) {
        this.VRetCSLL = TextoXml.texto(value);
    }

    public void setvRetINSS(Object value) {
        this.VRetINSS = TextoXml.texto(value);
    }

    public void setvRetIR(Object value) {
        this.VRetIR = TextoXml.texto(value);
    }

    public void setvRetPISPASEP(Object value) {
        this.VRetPISPASEP = TextoXml.texto(value);
    }

    public void setvServ(Object value) {
        this.VServ = TextoXml.texto(value);
    }

    public void setvUnit(Object value) {
        this.VUnit = TextoXml.texto(value);
    }

    public void setxServ(Object value) {
        this.XServ = TextoXml.texto(value);
    }
}
