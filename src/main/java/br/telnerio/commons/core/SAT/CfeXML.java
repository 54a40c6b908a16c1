/*
 * XStream mapping for the CFe root element, whose infCFe child maps to InformacaoCFE. The
 * constructor that takes an argument builds a document ready to serialize in one step.
 */
package br.telnerio.commons.core.SAT;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Documento do CF-e (raiz do XML do SAT): as informações do cupom.
 */
@XStreamAlias("CFe")
public class CfeXML {

    @XStreamAlias("infCFe")
    private InformacaoCFE informacao;

    public CfeXML() {
    }

    public CfeXML(InformacaoCFE informacao) {
        this.informacao = informacao;
    }

    public InformacaoCFE getInformacao() {
        return informacao;
    }

    public void setInformacao(InformacaoCFE informacao) {
        this.informacao = informacao;
    }
}
