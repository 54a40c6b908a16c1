package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

public class DocumentoOrigem {

    private String tipo;
    private String valor;

    public void setTipo(String value) {
        this.tipo = value;
    }

    public void setValor(String value) {
        this.valor = value;
    }
}
