/*
 * Holds the ICMS00 group of a CT-e tax block as four XStream-mapped fields: the CST enum, the base
 * vBC, the rate pICMS and the amount vICMS. XStream writes the fields in declaration order under
 * the element names given by the aliases, so the order of the declarations is the order of the XML
 * children. Unlike the other tributacao classes here, it does not extend IcmsDesoneradoCTe and
 * carries no vICMSDeson or cBenef.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

@XStreamAlias("ICMS00")
public class Icms00CTe {

    @XStreamAlias("CST")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private CstICMS cst;
    /**
     * Each amount goes through XStreamBigDecimalCasasConverter with the argument 2, and a null
     * amount is left out of the XML entirely.
     */
    @XStreamAlias("vBC")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal base;
    @XStreamAlias("pICMS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal aliquota;
    @XStreamAlias("vICMS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;

    public BigDecimal getBase() {
        return base;
    }

    public void setBase(BigDecimal value) {
        this.base = value;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal value) {
        this.aliquota = value;
    }

    public CstICMS getCst() {
        return cst;
    }

    public void setCst(CstICMS value) {
        this.cst = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }
}
