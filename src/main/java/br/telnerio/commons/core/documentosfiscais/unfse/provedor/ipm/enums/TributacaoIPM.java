package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.enums;

public class TributacaoIPM {

    private String tributacao;

    public String getTributacao() {
        return tributacao;
    }
}
