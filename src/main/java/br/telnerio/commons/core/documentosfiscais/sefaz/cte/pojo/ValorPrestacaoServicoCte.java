/*
 * Maps the vPrest group of a CT-e: the service total in vTPrest, the amount to receive in vRec,
 * and any number of Comp components directly under vPrest. Both amounts go through
 * XStreamBigDecimalCasasConverter, built with the int 2. Callers set the values before
 * serialising.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.math.BigDecimal;
import java.util.List;

@XStreamAlias("vPrest")
public class ValorPrestacaoServicoCte {

    @XStreamAlias("vTPrest")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorTotalPrestacaoServico;
    @XStreamAlias("vRec")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorReceber;
    /**
     * The list is implicit, so each ComponenteCTe becomes its own Comp element with no wrapper,
     * and a null list writes none.
     */
    @XStreamImplicit(itemFieldName = "Comp")
    private List<ComponenteCTe> componentes;

    public void setValorTotalPrestacaoServico(BigDecimal value) {
        this.valorTotalPrestacaoServico = value;
    }

    public void setValorReceber(BigDecimal value) {
        this.valorReceber = value;
    }

    public void setComponentes(List<ComponenteCTe> value) {
        this.componentes = value;
    }

    public BigDecimal getValorTotalPrestacaoServico() {
        return valorTotalPrestacaoServico;
    }

    public BigDecimal getValorReceber() {
        return valorReceber;
    }

    public List<ComponenteCTe> getComponentes() {
        return componentes;
    }
}
