package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class InformacaoModal {

    private String versao;
    private InformacaoModalRodoviario modal;

    public void setVersao(String value) {
        this.versao = value;
    }

    public void setModal(InformacaoModalRodoviario value) {
        this.modal = value;
    }
}
