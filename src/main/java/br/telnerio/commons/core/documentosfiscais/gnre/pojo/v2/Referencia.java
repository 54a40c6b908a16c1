package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

public class Referencia {

    private Object periodo;
    private String parcela;
    private Object ano;
    private Object mes;

    public void setPeriodo(Object value) {
        this.periodo = value;
    }

    public void setParcela(String value) {
        this.parcela = value;
    }

    public void setAno(Object value) {
        this.ano = value;
    }

    public void setMes(Object value) {
        this.mes = value;
    }
}
