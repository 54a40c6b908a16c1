/*
 * One history entry of a boleto, pairing a LocalDate with an operation string, listed in
 * DadosBoletoItau.historico.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import java.time.LocalDate;

public class HistoricoBoletoItau {

    private LocalDate data;
    private String operacao;

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public String getOperacao() {
        return operacao;
    }

    public void setOperacao(String operacao) {
        this.operacao = operacao;
    }
}
