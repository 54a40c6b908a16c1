/*
 * Reads the protNFe element of an answer: the versao attribute plus the nested infProt group. It
 * has only getters, so its values come from XStream unmarshalling alone.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("protNFe")
public class ProtocoloRecebimentoNFE {

    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;
    @XStreamAlias("infProt")
    private InformacaoProtocoloNFE informacaoProtocoloNFE;

    public InformacaoProtocoloNFE getInformacaoProtocoloNFE() {
        return informacaoProtocoloNFE;
    }

    public String getVersao() {
        return versao;
    }
}
