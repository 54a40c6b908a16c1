package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class NfeMDFE {

    private String chaveAcesso;
    private String segundaChaveAcesso;

    public NfeMDFE(String chaveAcesso) {
        this.chaveAcesso = chaveAcesso;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setSegundaChaveAcesso(String value) {
        this.segundaChaveAcesso = value;
    }
}
