/*
 * Reference of a version 2 item with periodo, mes, ano and parcela kept as text, unlike the
 * numbers in PeriodoReferencia; a field never set stays null and is left out.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

public class Referencia {

    private String periodo;
    private String mes;
    private String ano;
    private String parcela;

    public void setPeriodo(String value) {
        this.periodo = value;
    }

    public void setParcela(String value) {
        this.parcela = value;
    }

    public void setAno(String value) {
        this.ano = value;
    }

    public void setMes(String value) {
        this.mes = value;
    }
}
