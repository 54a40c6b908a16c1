package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.time.LocalDateTime;

public class EventoNfeDistribuicao {

    private EventoNFE evento;
    private RetornoEventoNFE retornoEvento;
    private LocalDateTime dataEvento;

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

    public LocalDateTime getDataEvento() {
        return dataEvento;
    }
}
