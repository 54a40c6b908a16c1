package br.telnerio.commons.modulo.r2d2rest.util;

public class RESTLogger {

    private String instance;

    public String getInstance() {
        return instance;
    }
}
