package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class DetalheEventoMDFE {

    private String versaoEvento;
    private EventoPagamentoTransporteMDFE eventoPagamentoTransporteMDFE;
    private EventoEncerrarMDFE eventoEncerrarMDFE;
    private EventoCancelarMDFE eventoCancelarMDFE;
    private EventoIncluirCondutorMDFE eventoIncluirCondutorMDFE;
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
}
