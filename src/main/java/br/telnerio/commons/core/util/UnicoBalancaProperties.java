package br.telnerio.commons.core.util;

public class UnicoBalancaProperties {

    private String instance;

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }
}
