package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.time.temporal.Temporal;

public class EventoNfeDistribuicao {

    private EventoNFE evento;
    private RetornoEventoNFE retornoEvento;
    private Temporal dataEvento;

    public EventoNFE getEvento() {
        return evento;
    }

    public void setEvento(EventoNFE value) {
        this.evento = value;
    }

    public RetornoEventoNFE getRetornoEvento() {
        return retornoEvento;
    }

    public void setRetornoEvento(RetornoEventoNFE value) {
        this.retornoEvento = value;
    }

    public Temporal getDataEvento() {
        return dataEvento;
    }
}
