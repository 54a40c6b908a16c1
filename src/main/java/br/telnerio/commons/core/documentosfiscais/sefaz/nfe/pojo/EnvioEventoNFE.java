/*
 * Wraps an event for sending as envEvento: a batch id and one EventoNFE, with versao and xmlns
 * written as attributes of the root element. Both attributes start from values set when the fields
 * are initialized, and their setters can replace them before serialization.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import unnamed.XorStringDecoderB;

@XStreamAlias("envEvento")
public class EnvioEventoNFE {

    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao = XorStringDecoderB.decode("");
    @XStreamAlias("xmlns")
    @XStreamAsAttribute
    private String xmlns = XorStringDecoderB.decode("");
    @XStreamAlias("idLote")
    private String lote;
    /**
     * Only one evento is held, so a batch written from this class always carries a single event.
     */
    @XStreamAlias("evento")
    private EventoNFE evento;

    public EventoNFE getEvento() {
        return evento;
    }

    public void setEvento(EventoNFE value) {
        this.evento = value;
    }

    public void setLote(String value) {
        this.lote = value;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

    public String getXmlns() {
        return xmlns;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }
}
