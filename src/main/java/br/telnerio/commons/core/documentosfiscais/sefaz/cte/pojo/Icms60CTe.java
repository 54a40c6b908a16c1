/*
 * Maps the ICMS60 group to XStream: CST, the retained base vBCSTRet, the retained amount
 * vICMSSTRet, the retained rate pICMSSTRet and the credit vCred, then the desoneration pair
 * required by IcmsDesoneradoCTe. The class only stores values set by the caller and derives none
 * of them. Fields are written in declaration order, and null ones are skipped.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

@XStreamAlias("ICMS60")
public class Icms60CTe extends IcmsDesoneradoCTe {

    @XStreamAlias("CST")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private CstICMS cst;
    @XStreamAlias("vBCSTRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal baseSTRetido;
    /**
     * Here the amount vICMSSTRet comes before the rate pICMSSTRet, which reverses the
     * rate-then-amount order of the other groups. Keep this order when editing, because XStream
     * follows the field order.
     */
    @XStreamAlias("vICMSSTRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorSTRetido;
    @XStreamAlias("pICMSSTRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal aliquotaSTRetido;
    /**
     * vCred is written whenever it is non-null. Its getter sits at the end of the class, apart
     * from its setter, which has no effect on the XML.
     */
    @XStreamAlias("vCred")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorCreditoOutorgado;
    /**
     * vICMSDeson and cBenef follow vCred and back the inherited abstract accessors.
     */
    @XStreamAlias("vICMSDeson")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal icmsDesonerado;
    @XStreamAlias("cBenef")
    private String codigoBeneficio;

    public BigDecimal getAliquotaSTRetido() {
        return aliquotaSTRetido;
    }

    public void setAliquotaSTRetido(BigDecimal value) {
        this.aliquotaSTRetido = value;
    }

    public BigDecimal getBaseSTRetido() {
        return baseSTRetido;
    }

    public void setBaseSTRetido(BigDecimal value) {
        this.baseSTRetido = value;
    }

    public CstICMS getCst() {
        return cst;
    }

    public void setCst(CstICMS value) {
        this.cst = value;
    }

    public void setValorCreditoOutorgado(BigDecimal value) {
        this.valorCreditoOutorgado = value;
    }

    public BigDecimal getValorSTRetido() {
        return valorSTRetido;
    }

    public void setValorSTRetido(BigDecimal value) {
        this.valorSTRetido = value;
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
