/*
 * Single-field holder mapped to the protocolo element. Having both a getter and a setter, it can
 * be read from a reply or built directly.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Faixa inutilizada devolvida no retorno da solicitação de inutilização, com o protocolo.
 */
public class InutilizadoInfisc {

    @XStreamAlias("protocolo")
    private String Protocolo;

    public String getProtocolo() {
        return Protocolo;
    }

    public void setProtocolo(String value) {
        this.Protocolo = value;
    }
}
