package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class ObservacaoFisco {

    private String campo;
    private String texto;

    public void setCampo(String value) {
        this.campo = value;
    }

    public void setTexto(String value) {
        this.texto = value;
    }
}
