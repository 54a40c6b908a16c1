package br.telnerio.commons.core.util.cep;

public class BuscaCepApi {

    private String instance;

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }
}
