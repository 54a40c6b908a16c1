/*
 * Holds the returned-IPI amount as vIPIDevol. It is a BigDecimal that passes through
 * XStreamBigDecimalCasasConverter with the argument 2, the same setting used for the amounts in
 * FaturaNFE.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class InformacaoIPIDevolvidoNFE {

    @XStreamAlias("vIPIDevol")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIpiDevolvido;

    public BigDecimal getValorIpiDevolvido() {
        return valorIpiDevolvido;
    }

    public void setValorIpiDevolvido(BigDecimal value) {
        this.valorIpiDevolvido = value;
    }
}
