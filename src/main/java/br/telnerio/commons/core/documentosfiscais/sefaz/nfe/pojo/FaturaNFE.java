/*
 * Holds invoice data: the invoice number plus original, discount and net amounts, each a
 * BigDecimal that passes through XStreamBigDecimalCasasConverter with the argument 2. Only
 * valorOriginal has a getter; the other values have setters alone.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class FaturaNFE {

    @XStreamAlias("nFat")
    private String numeroFatura;
    @XStreamAlias("vOrig")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorOriginal;
    @XStreamAlias("vDesc")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorDesconto;
    /**
     * Nothing in the class derives vLiq from vOrig and vDesc. Each amount is stored exactly as
     * given to its setter, so the three must be set separately.
     */
    @XStreamAlias("vLiq")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorLiquido;

    public void setNumeroFatura(String value) {
        this.numeroFatura = value;
    }

    public void setValorDesconto(BigDecimal value) {
        this.valorDesconto = value;
    }

    public BigDecimal getValorOriginal() {
        return valorOriginal;
    }

    public void setValorOriginal(BigDecimal value) {
        this.valorOriginal = value;
    }

    public void setValorLiquido(BigDecimal value) {
        this.valorLiquido = value;
    }
}
