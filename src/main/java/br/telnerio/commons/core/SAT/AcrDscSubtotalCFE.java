/*
 * Maps the DescAcrEntr element with XStream, holding a subtotal discount and a subtotal surcharge
 * as BigDecimal.
 */
package br.telnerio.commons.core.SAT;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

@XStreamAlias("DescAcrEntr")
public class AcrDscSubtotalCFE {

    /**
     * Both amounts use XStreamBigDecimalCasasConverter, which XStream constructs with the ints
     * value 2 as its argument. A field left null is omitted from the written XML.
     */
    @XStreamAlias("vDescSubtot")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal desconto;

    @XStreamAlias("vAcresSubtot")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal acrescimo;

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(BigDecimal acrescimo) {
        this.acrescimo = acrescimo;
    }
}
