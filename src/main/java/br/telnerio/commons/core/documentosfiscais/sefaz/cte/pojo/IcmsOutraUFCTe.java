/*
 * Maps the ICMSOutraUF group to XStream. It writes the CST, then reduction, base, rate and amount
 * under the tags pRedBCOutraUF, vBCOutraUF, pICMSOutraUF and vICMSOutraUF, and finally the
 * desoneration pair vICMSDeson and cBenef that satisfies IcmsDesoneradoCTe. Its Java shape mirrors
 * Icms20CTe field for field, but the tag names differ, so the two classes cannot be swapped
 * without changing the XML. Values are stored as set and written in declaration order, with nulls
 * left out of the output.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

@XStreamAlias("ICMSOutraUF")
public class IcmsOutraUFCTe extends IcmsDesoneradoCTe {

    @XStreamAlias("CST")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private CstICMS cst;
    /**
     * The tax tags carry the OutraUF suffix, while CST, vICMSDeson and cBenef keep the same names
     * as in the other groups.
     */
    @XStreamAlias("pRedBCOutraUF")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal percentualReducaoBase;
    @XStreamAlias("vBCOutraUF")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal base;
    @XStreamAlias("pICMSOutraUF")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal aliquota;
    @XStreamAlias("vICMSOutraUF")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;
    @XStreamAlias("vICMSDeson")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal icmsDesonerado;
    /**
     * cBenef is written as the raw string with no converter, and it is dropped while null.
     */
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
}
