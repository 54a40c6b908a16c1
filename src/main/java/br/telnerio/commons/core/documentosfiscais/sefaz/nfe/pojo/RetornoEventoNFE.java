/*
 * Maps one retEvento element: its versao attribute and the infEvento group, which XStream sets by
 * reflection because there is no setter for it.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("retEvento")
public class RetornoEventoNFE {

    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;
    /**
     * This stays null when the infEvento element is absent.
     */
    @XStreamAlias("infEvento")
    private InformacaoRetornoEventoNFE informacaoRetornoEvento;

    public InformacaoRetornoEventoNFE getInformacaoRetornoEvento() {
        return informacaoRetornoEvento;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String value) {
        this.versao = value;
    }
}
