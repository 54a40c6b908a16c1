/*
 * XStream mapping for the CFeCanc root element, whose single infCFe child becomes an
 * InformacaoCFECanc. Reading fills the private field directly, not through the setter.
 */
package br.telnerio.commons.core.SAT;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Documento do CF-e de cancelamento (raiz do XML devolvido pelo SAT): as informações do cancelamento.
 */
@XStreamAlias("CFeCanc")
public class CfeCancXML {

    @XStreamAlias("infCFe")
    private InformacaoCFECanc informacao;

    public InformacaoCFECanc getInformacao() {
        return informacao;
    }

    public void setInformacao(InformacaoCFECanc informacao) {
        this.informacao = informacao;
    }
}
