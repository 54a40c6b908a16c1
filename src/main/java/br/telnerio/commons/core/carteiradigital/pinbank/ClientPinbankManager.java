package br.telnerio.commons.core.carteiradigital.pinbank;

public class ClientPinbankManager {

    private String instance;

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }
}
