/*
 * Maps the protMDFe group: a versao attribute and the infProt content. MdfeDistribuicao and
 * RetornoConsultaMDFE declare fields of this type, and ProtocoloMDFE extends it; MdfeDistribuicao
 * first copies any subclass instance it is given into this class.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("protMDFe")
public class ProtocoloRecebimentoMDFE {

    /**
     * Written as an attribute of protMDFe.
     */
    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;

    @XStreamAlias("infProt")
    private InformacaoProtocoloMDFE informacaoProtocoloMDFE;

    public InformacaoProtocoloMDFE getInformacaoProtocoloMDFE() {
        return informacaoProtocoloMDFE;
    }

    public void setInformacaoProtocoloMDFE(InformacaoProtocoloMDFE informacaoProtocoloMDFE) {
        this.informacaoProtocoloMDFE = informacaoProtocoloMDFE;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String value) {
        this.versao = value;
    }
}
