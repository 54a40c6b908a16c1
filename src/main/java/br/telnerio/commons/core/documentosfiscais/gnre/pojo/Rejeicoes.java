package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

public class Rejeicoes {

    private boolean empty;

    public boolean isEmpty() {
        return empty;
    }
}
