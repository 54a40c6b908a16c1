package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class RetornoEventoMDFE {

    private EventoMDFE eventoMDFEAssinado;
    private InformacaoRetornoEventoMDFE informacaoRetornoEventoMDFE;

    public EventoMDFE getEventoMDFEAssinado() {
        return eventoMDFEAssinado;
    }

    public void setEventoMDFEAssinado(EventoMDFE value) {
        this.eventoMDFEAssinado = value;
    }

    public InformacaoRetornoEventoMDFE getInformacaoRetornoEventoMDFE() {
        return informacaoRetornoEventoMDFE;
    }
}
