package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento;

public class InfPedReg {

    private String id;

    public String getId() {
        return id;
    }
}
