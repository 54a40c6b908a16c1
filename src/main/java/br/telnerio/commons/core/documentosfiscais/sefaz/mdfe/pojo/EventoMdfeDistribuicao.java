package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class EventoMdfeDistribuicao {

    private EventoMDFE eventoMDFE;
    private RetornoEventoMDFE retornoEventoMDFE;

    public EventoMDFE getEventoMDFE() {
        return eventoMDFE;
    }

    public void setEventoMDFE(EventoMDFE value) {
        this.eventoMDFE = value;
    }

    public RetornoEventoMDFE getRetornoEventoMDFE() {
        return retornoEventoMDFE;
    }

    public void setRetornoEventoMDFE(RetornoEventoMDFE value) {
        this.retornoEventoMDFE = value;
    }
}
