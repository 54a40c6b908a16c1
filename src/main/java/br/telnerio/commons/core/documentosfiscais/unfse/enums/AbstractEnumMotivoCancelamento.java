package br.telnerio.commons.core.documentosfiscais.unfse.enums;

public class AbstractEnumMotivoCancelamento {

    private String id;
    private boolean informaMotivo;

    public String getId() {
        return id;
    }

    public boolean isInformaMotivo() {
        return informaMotivo;
    }
}
