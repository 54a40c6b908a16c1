/*
 * Holds the single total of a cancellation CF-e and maps it to XML through XStream, so the class
 * is only a carrier that the serializer reads and writes.
 */
package br.telnerio.commons.core.SAT;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

/**
 * Total do CF-e de cancelamento (valor do cupom cancelado).
 */
@XStreamAlias("total")
public class TotalCFECanc {

    /**
     * Written under the vCFe element by the custom BigDecimal converter, which receives 2 as its
     * only integer argument.
     */
    @XStreamAlias("vCFe")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal total;

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }
}
