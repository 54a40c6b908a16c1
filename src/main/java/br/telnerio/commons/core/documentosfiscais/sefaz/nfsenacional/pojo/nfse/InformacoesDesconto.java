/*
 * Holds the unconditional discount, written through XStreamBigDecimalCasasConverter, which gets 2
 * in its constructor. A null discount is left out, so a zero discount appears only if it is set
 * explicitly.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

public class InformacoesDesconto {

    @XStreamAlias("vDescIncond")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal vDescIncond;

    public void setvDescIncond(BigDecimal value) {
        this.vDescIncond = value;
    }
}
