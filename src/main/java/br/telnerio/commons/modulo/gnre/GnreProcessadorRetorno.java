package br.telnerio.commons.modulo.gnre;

public class GnreProcessadorRetorno {

    private String instance;

    public String getInstance() {
        return instance;
    }
}
