package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class TotalTributacao {

    private Object vTotTrib;

    public void setvTotTrib(Object value) {
        this.vTotTrib = value;
    }
}
