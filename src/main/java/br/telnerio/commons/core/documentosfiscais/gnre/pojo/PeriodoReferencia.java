package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

public class PeriodoReferencia {

    private Object periodo;
    private int parcela;
    private Object ano;
    private Object mes;

    public void setPeriodo(Object value) {
        this.periodo = value;
    }

    public void setParcela(int value) {
        this.parcela = value;
    }

    public void setAno(Object value) {
        this.ano = value;
    }

    public void setMes(Object value) {
        this.mes = value;
    }
}
