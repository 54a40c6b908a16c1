/*
 * Holds the total block of a CF-e sale: the total value, a subtotal increase or discount, and the
 * approximate tax value. None of these is computed here from the items; the caller sets each one.
 * The two money fields pass through XStreamBigDecimalCasasConverter built with the int 2.
 */
package br.telnerio.commons.core.SAT;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

@XStreamAlias("total")
public class TotalCFE {

    @XStreamAlias("vCFe")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorTotal;

    /**
     * Written as DescAcrEntr, holding an AcrDscSubtotalCFE. If left null, no such element is
     * written.
     */
    @XStreamAlias("DescAcrEntr")
    private AcrDscSubtotalCFE acrescimoDescontoSubtotal;

    @XStreamAlias("vCFeLei12741")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorAproximadoTributos;

    public BigDecimal getValorAproximadoTributos() {
        return valorAproximadoTributos;
    }

    public void setValorAproximadoTributos(BigDecimal valorAproximadoTributos) {
        this.valorAproximadoTributos = valorAproximadoTributos;
    }

    public AcrDscSubtotalCFE getAcrescimoDescontoSubtotal() {
        return acrescimoDescontoSubtotal;
    }

    public void setAcrescimoDescontoSubtotal(AcrDscSubtotalCFE acrescimoDescontoSubtotal) {
        this.acrescimoDescontoSubtotal = acrescimoDescontoSubtotal;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }
}
