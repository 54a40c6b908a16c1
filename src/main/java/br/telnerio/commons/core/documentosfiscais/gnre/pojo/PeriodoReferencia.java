/*
 * Holds period, month, year and installment, set only through setters; parcela is a primitive int,
 * so it reads 0 when never set, while the other three stay null.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

public class PeriodoReferencia {

    private Integer periodo;
    private Integer mes;
    private Integer ano;
    private int parcela;

    public void setPeriodo(Integer value) {
        this.periodo = value;
    }

    public void setParcela(int value) {
        this.parcela = value;
    }

    public void setAno(Integer value) {
        this.ano = value;
    }

    public void setMes(Integer value) {
        this.mes = value;
    }
}
