package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class EnvioEventoNFE {

    private EventoNFE evento;
    private String lote;

    public EventoNFE getEvento() {
        return evento;
    }

    public void setEvento(EventoNFE value) {
        this.evento = value;
    }

    public void setLote(String value) {
        this.lote = value;
    }
}
