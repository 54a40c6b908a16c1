/*
 * Maps the detEvento group: a versaoEvento attribute and the child elements evCancMDFe, evEncMDFe,
 * evIncCondutorMDFe, evPagtoOperMDFe and evEncFiscoMDFe, in that field order. XStream writes only
 * the non-null ones, so filling a single event field gives a detEvento holding just that event.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("detEvento")
public class DetalheEventoMDFE {

    /**
     * The version attribute is written whenever it is not null, even if no event field is set.
     */
    @XStreamAlias("versaoEvento")
    @XStreamAsAttribute
    private String versaoEvento;
    @XStreamAlias("evCancMDFe")
    private EventoCancelarMDFE eventoCancelarMDFE;
    @XStreamAlias("evEncMDFe")
    private EventoEncerrarMDFE eventoEncerrarMDFE;
    @XStreamAlias("evIncCondutorMDFe")
    private EventoIncluirCondutorMDFE eventoIncluirCondutorMDFE;
    @XStreamAlias("evPagtoOperMDFe")
    private EventoPagamentoTransporteMDFE eventoPagamentoTransporteMDFE;
    /**
     * This field has no setter, so it is filled only when XStream reads an event XML into this
     * object.
     */
    @XStreamAlias("evEncFiscoMDFe")
    private EventoEncerramentoFiscoMDFE eventoEncerramentoFiscoMDFE;

    public void setVersaoEvento(String value) {
        this.versaoEvento = value;
    }

    public EventoPagamentoTransporteMDFE getEventoPagamentoTransporteMDFE() {
        return eventoPagamentoTransporteMDFE;
    }

    public void setEventoPagamentoTransporteMDFE(EventoPagamentoTransporteMDFE value) {
        this.eventoPagamentoTransporteMDFE = value;
    }

    public EventoEncerrarMDFE getEventoEncerrarMDFE() {
        return eventoEncerrarMDFE;
    }

    public void setEventoEncerrarMDFE(EventoEncerrarMDFE value) {
        this.eventoEncerrarMDFE = value;
    }

    public EventoCancelarMDFE getEventoCancelarMDFE() {
        return eventoCancelarMDFE;
    }

    public void setEventoCancelarMDFE(EventoCancelarMDFE value) {
        this.eventoCancelarMDFE = value;
    }

    public EventoIncluirCondutorMDFE getEventoIncluirCondutorMDFE() {
        return eventoIncluirCondutorMDFE;
    }

    public void setEventoIncluirCondutorMDFE(EventoIncluirCondutorMDFE value) {
        this.eventoIncluirCondutorMDFE = value;
    }

    public EventoEncerramentoFiscoMDFE getEventoEncerramentoFiscoMDFE() {
        return eventoEncerramentoFiscoMDFE;
    }

    public String getVersaoEvento() {
        return versaoEvento;
    }
}
