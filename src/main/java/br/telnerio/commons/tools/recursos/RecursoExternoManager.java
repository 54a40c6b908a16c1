package br.telnerio.commons.tools.recursos;

public class RecursoExternoManager {

    private String instance;

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }
}
