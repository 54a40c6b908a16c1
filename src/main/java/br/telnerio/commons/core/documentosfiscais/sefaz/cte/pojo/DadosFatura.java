/*
 * Holds the invoice of the CT-e billing group, mapped to fat: the invoice number in nFat, the
 * original value in vOrig and the net value in vLiq. It only stores these values and keeps no rule
 * between them.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

@XStreamAlias("fat")
public class DadosFatura {

    @XStreamAlias("nFat")
    private String numero;
    /**
     * Both monetary fields use XStreamBigDecimalCasasConverter with the argument 2, so vOrig and
     * vLiq go through the same conversion.
     */
    @XStreamAlias("vOrig")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorOriginal;
    @XStreamAlias("vLiq")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorLiquido;

    public void setNumero(String value) {
        this.numero = value;
    }

    public void setValorLiquido(BigDecimal value) {
        this.valorLiquido = value;
    }

    public void setValorOriginal(BigDecimal value) {
        this.valorOriginal = value;
    }

    public String getNumero() {
        return numero;
    }

    public BigDecimal getValorOriginal() {
        return valorOriginal;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }
}
