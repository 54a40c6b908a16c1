/*
 * Holds the rodo group of the modal. Here it carries only RNTRC, as a string stored with no format
 * check.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("rodo")
public class InformacaoModalRodoviario {

    @XStreamAlias("RNTRC")
    private String registroNacionalTransportador;

    public String getRegistroNacionalTransportador() {
        return registroNacionalTransportador;
    }

    public void setRegistroNacionalTransportador(String value) {
        this.registroNacionalTransportador = value;
    }
}
