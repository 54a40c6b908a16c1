/*
 * Records one event in a boleto's history: a date, a type and a description, all null until set.
 * Instances are appended to the historicos list of BancoOnlineRetornoBoleto.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline;

import java.time.LocalDate;

public class BancoOnlineRetornoBoletoHistorico {

    private LocalDate data;
    private String tipo;
    private String descricao;

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
