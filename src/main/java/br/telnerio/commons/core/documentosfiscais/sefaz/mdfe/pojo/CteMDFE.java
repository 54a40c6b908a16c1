package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class CteMDFE {

    private String chaveAcesso;
    private String segundaChaveAcesso;
    // TODO-GEN ctor(String ;; boolean ;; String[])

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setSegundaChaveAcesso(String value) {
        this.segundaChaveAcesso = value;
    }
}
