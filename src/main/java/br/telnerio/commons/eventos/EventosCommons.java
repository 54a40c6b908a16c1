package br.telnerio.commons.eventos;

public class EventosCommons {

    private String instance;

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }
}
