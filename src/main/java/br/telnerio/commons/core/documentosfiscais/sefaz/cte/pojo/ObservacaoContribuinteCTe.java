package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;


public class ObservacaoContribuinteCTe {

    private String campo;
    private String texto;

    public String getCampo() {
        return campo;
    }

    public void setCampo(String value) {
        this.campo = value;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String value) {
        this.texto = value;
    }
}
