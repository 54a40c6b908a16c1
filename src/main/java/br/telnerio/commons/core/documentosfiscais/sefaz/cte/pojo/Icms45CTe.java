/*
 * Maps the ICMS45 group, which carries no base, rate or amount. It holds only the CST and the
 * desoneration pair vICMSDeson and cBenef, which fulfil the IcmsDesoneradoCTe contract. XStream
 * writes the three fields in declaration order and omits any left null, so an instance with only
 * the CST set yields a single CST child.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

@XStreamAlias("ICMS45")
public class Icms45CTe extends IcmsDesoneradoCTe {

    @XStreamAlias("CST")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private CstICMS cst;
    /**
     * Declared with the fully qualified java.math.BigDecimal because this file does not import it.
     */
    @XStreamAlias("vICMSDeson")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private java.math.BigDecimal icmsDesonerado;
    @XStreamAlias("cBenef")
    private String codigoBeneficio;

    public CstICMS getCst() {
        return cst;
    }

    public void setCst(CstICMS value) {
        this.cst = value;
    }

    public java.math.BigDecimal getIcmsDesonerado() {
        return icmsDesonerado;
    }

    public void setIcmsDesonerado(java.math.BigDecimal icmsDesonerado) {
        this.icmsDesonerado = icmsDesonerado;
    }

    public String getCodigoBeneficio() {
        return codigoBeneficio;
    }

    public void setCodigoBeneficio(String codigoBeneficio) {
        this.codigoBeneficio = codigoBeneficio;
    }
}
