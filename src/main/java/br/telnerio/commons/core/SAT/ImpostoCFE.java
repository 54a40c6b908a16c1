/*
 * Groups the taxes of one CF-e item: the approximate tax value plus one child group each for ICMS,
 * PIS, COFINS and ISSQN. Each group is its own class, which in turn holds the variant sub-groups.
 * A null group writes no element, so an item carries only the groups the caller sets.
 */
package br.telnerio.commons.core.SAT;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

@XStreamAlias("imposto")
public class ImpostoCFE {

    /**
     * Written as vItem12741, with the converter built with the int 2. Nothing here adds these item
     * values into TotalCFE; that total is set separately.
     */
    @XStreamAlias("vItem12741")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorAproximadoImpostos;

    @XStreamAlias("ICMS")
    private ImpostoIcmsCFE icms;

    @XStreamAlias("PIS")
    private ImpostoPisCFE pis;

    @XStreamAlias("COFINS")
    private ImpostoCofinsCFE cofins;

    @XStreamAlias("ISSQN")
    private ImpostoIssCFE issqn;

    public BigDecimal getValorAproximadoImpostos() {
        return valorAproximadoImpostos;
    }

    public void setValorAproximadoImpostos(BigDecimal valorAproximadoImpostos) {
        this.valorAproximadoImpostos = valorAproximadoImpostos;
    }

    public ImpostoIssCFE getIssqn() {
        return issqn;
    }

    public void setIssqn(ImpostoIssCFE issqn) {
        this.issqn = issqn;
    }

    public ImpostoIcmsCFE getIcms() {
        return icms;
    }

    public void setIcms(ImpostoIcmsCFE icms) {
        this.icms = icms;
    }

    public ImpostoPisCFE getPis() {
        return pis;
    }

    public void setPis(ImpostoPisCFE pis) {
        this.pis = pis;
    }

    public ImpostoCofinsCFE getCofins() {
        return cofins;
    }

    public void setCofins(ImpostoCofinsCFE cofins) {
        this.cofins = cofins;
    }
}
