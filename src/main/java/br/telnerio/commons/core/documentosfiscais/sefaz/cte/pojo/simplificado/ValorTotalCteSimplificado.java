/*
 * Maps the total group of the simplified CT-e: vTPrest, the total of the service, then vTRec, the
 * amount to receive, in field order. Both BigDecimal values are written through
 * XStreamBigDecimalCasasConverter built with the argument 2, and a null value writes no element.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

@XStreamAlias("total")
public class ValorTotalCteSimplificado {

    @XStreamAlias("vTPrest")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorTotalPrestacaoServico;
    @XStreamAlias("vTRec")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorReceber;

    public void setValorReceber(BigDecimal value) {
        this.valorReceber = value;
    }

    public void setValorTotalPrestacaoServico(BigDecimal value) {
        this.valorTotalPrestacaoServico = value;
    }

    public BigDecimal getValorTotalPrestacaoServico() {
        return valorTotalPrestacaoServico;
    }

    public BigDecimal getValorReceber() {
        return valorReceber;
    }
}
