package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class InformacaoCTeSubstituicao {

    private String chaveCteOriginal;
    private String chaveCteAnulacao;
    private TomadorICMSSubstituicao tomadorSubstituicao;
    private boolean tomadorAlterado;

    public void setChaveCteOriginal(String value) {
        this.chaveCteOriginal = value;
    }

    public void setChaveCteAnulacao(String value) {
        this.chaveCteAnulacao = value;
    }

    public void setTomadorSubstituicao(TomadorICMSSubstituicao value) {
        this.tomadorSubstituicao = value;
    }

    public void setTomadorAlterado(boolean value) {
        this.tomadorAlterado = value;
    }
}
