/*
 * Maps the returned-taxes group: pDevol through XStreamBigDecimalCasasConverter with argument 2,
 * plus a nested IPI group held in InformacaoIPIDevolvidoNFE.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class TributosDevolvidosNFE {

    /**
     * pDevol has a setter but no getter, so code can write it out but can read it back only
     * through the XML.
     */
    @XStreamAlias("pDevol")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal percentualDevolucao;
    @XStreamAlias("IPI")
    private InformacaoIPIDevolvidoNFE informacaoIPIDevolvidoNFE;

    public void setPercentualDevolucao(BigDecimal value) {
        this.percentualDevolucao = value;
    }

    public InformacaoIPIDevolvidoNFE getInformacaoIPIDevolvidoNFE() {
        return informacaoIPIDevolvidoNFE;
    }

    public void setInformacaoIPIDevolvidoNFE(InformacaoIPIDevolvidoNFE value) {
        this.informacaoIPIDevolvidoNFE = value;
    }
}
