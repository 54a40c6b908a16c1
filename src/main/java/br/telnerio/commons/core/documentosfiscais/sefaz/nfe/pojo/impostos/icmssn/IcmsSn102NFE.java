/*
 * Holds a Simples Nacional ICMS group with just the origin and a CSOSN chosen by the caller, so
 * one class serves whichever CSOSN value is passed in.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class IcmsSn102NFE implements IcmsSnNFE {

    @XStreamAlias("orig")
    @XStreamConverter(XStreamEnumConverter.class)
    private OrigemProduto origem;
    @XStreamAlias("CSOSN")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstSNICMS csosn;

    /**
     * This is the only constructor, so the CSOSN must be given at creation and cannot change
     * afterward. A null argument is stored as is.
     */
    public IcmsSn102NFE(CstSNICMS csosn) {
        this.csosn = csosn;
    }

    public CstSNICMS getCsosn() {
        return csosn;
    }

    /**
     * Returns the same field as getCsosn.
     */
    public CstSNICMS getSituacaoTributariaSN() {
        return csosn;
    }

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }
}
