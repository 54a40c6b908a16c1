/*
 * Maps the ICMS90 group, which has the fullest set of tags: CST, pRedBC, vBC, pICMS, vICMS and
 * vCred, followed by the desoneration pair vICMSDeson and cBenef that implements
 * IcmsDesoneradoCTe. Every value is stored exactly as set, and the class does no arithmetic
 * between reduction, base, rate and amount. XStream emits the fields in the order declared and
 * leaves out nulls. A caller therefore fills only the tags it needs, and the rest are absent from
 * the XML.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

@XStreamAlias("ICMS90")
public class Icms90CTe extends IcmsDesoneradoCTe {

    @XStreamAlias("CST")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private CstICMS cst;
    /**
     * The first five tags match Icms20CTe in name and order. vCred, which Icms20CTe lacks, follows
     * vICMS.
     */
    @XStreamAlias("pRedBC")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal percentualReducaoBase;
    @XStreamAlias("vBC")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal base;
    @XStreamAlias("pICMS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal aliquota;
    @XStreamAlias("vICMS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;
    @XStreamAlias("vCred")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorCreditoOutorgado;
    /**
     * The inherited contract is met through these two fields, which must stay after vCred to keep
     * the layout order.
     */
    @XStreamAlias("vICMSDeson")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal icmsDesonerado;
    @XStreamAlias("cBenef")
    private String codigoBeneficio;

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal value) {
        this.aliquota = value;
    }

    public BigDecimal getBase() {
        return base;
    }

    public void setBase(BigDecimal value) {
        this.base = value;
    }

    public CstICMS getCst() {
        return cst;
    }

    public void setCst(CstICMS value) {
        this.cst = value;
    }

    public BigDecimal getPercentualReducaoBase() {
        return percentualReducaoBase;
    }

    public void setPercentualReducaoBase(BigDecimal value) {
        this.percentualReducaoBase = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }

    public void setValorCreditoOutorgado(BigDecimal value) {
        this.valorCreditoOutorgado = value;
    }

    public BigDecimal getIcmsDesonerado() {
        return icmsDesonerado;
    }

    public void setIcmsDesonerado(BigDecimal icmsDesonerado) {
        this.icmsDesonerado = icmsDesonerado;
    }

    public String getCodigoBeneficio() {
        return codigoBeneficio;
    }

    public void setCodigoBeneficio(String codigoBeneficio) {
        this.codigoBeneficio = codigoBeneficio;
    }

    public BigDecimal getValorCreditoOutorgado() {
        return valorCreditoOutorgado;
    }
}
