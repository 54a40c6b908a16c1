/*
 * Binds the protCTe element: its versao attribute and its infProt child, which XStream fills when
 * the SEFAZ return is read; the protocol details have no setter here.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.remoto;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("protCTe")
public class Protocolo {

    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;

    @XStreamAlias("infProt")
    private InformacaoProtocolo informacaoProtocolo;

    public InformacaoProtocolo getInformacaoProtocolo() {
        return informacaoProtocolo;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String value) {
        this.versao = value;
    }
}
