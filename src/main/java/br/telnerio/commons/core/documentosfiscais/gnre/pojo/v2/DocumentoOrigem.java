package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

public class DocumentoOrigem {

    private String valor;
    private String tipo;

    public void setValor(String value) {
        this.valor = value;
    }

    public void setTipo(String value) {
        this.tipo = value;
    }
}
