/*
 * Maps the evCancMDFe detail of a cancelling event to XML through XStream, carrying the event
 * description, the protocol number and the justification. XStream writes the fields in the order
 * they are declared, so reordering them changes the element order.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("evCancMDFe")
public class EventoCancelarMDFE {

    @XStreamAlias("descEvento")
    private String descricaoEvento;
    @XStreamAlias("nProt")
    private String protocolo;
    /**
     * Stored as text exactly as given; nothing here checks its length or content.
     */
    @XStreamAlias("xJust")
    private String justificativa;

    public void setDescricaoEvento(String value) {
        this.descricaoEvento = value;
    }

    public void setProtocolo(String value) {
        this.protocolo = value;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String value) {
        this.justificativa = value;
    }

    public String getDescricaoEvento() {
        return descricaoEvento;
    }

    public String getProtocolo() {
        return protocolo;
    }
}
