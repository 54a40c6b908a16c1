/*
 * Holds the ICMSSN102 group of a CF-e item. It carries an origin plus a CstSNICMS value, which is
 * written under the CSOSN tag instead of CST. ImpostoIcmsCFE reaches it through its icmsSn102
 * field.
 */
package br.telnerio.commons.core.SAT;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

@XStreamAlias("ICMSSN102")
public class IcmsSn102CFE {

    @XStreamAlias("Orig")
    @XStreamConverter(XStreamEnumConverter.class)
    private OrigemProduto origem;

    @XStreamAlias("CSOSN")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstSNICMS situacaoTributaria;

    public IcmsSn102CFE() {
    }

    /**
     * Sets only the CSOSN. origem stays null until setOrigem is called, and while it is null
     * XStream writes no Orig element.
     */
    public IcmsSn102CFE(CstSNICMS situacaoTributaria) {
        this.situacaoTributaria = situacaoTributaria;
    }

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto origem) {
        this.origem = origem;
    }

    public CstSNICMS getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public void setSituacaoTributaria(CstSNICMS situacaoTributaria) {
        this.situacaoTributaria = situacaoTributaria;
    }
}
