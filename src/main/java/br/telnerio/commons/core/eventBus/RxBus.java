package br.telnerio.commons.core.eventBus;

public class RxBus {

    private String instance;

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }
}
