package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class InfDPS {

    private String id;
    private Valores valores;

    public String getId() {
        return id;
    }

    public Valores getValores() {
        return valores;
    }

    public void setId(String value) {
        this.id = value;
    }

    public void setValores(Valores value) {
        this.valores = value;
    }
}
