package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class InformacaoCTeGlobalizado {

    private String observacao;

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String value) {
        this.observacao = value;
    }
}
