package br.telnerio.commons.core.logtracker;

public class MillenniumFalconRNSimplificada {

    private String instance;

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }
}
