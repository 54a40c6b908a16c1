/*
 * Request type carrying a client number, a movement type code and a date range; values come in
 * through the four-argument constructor or through the setters.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

import java.time.LocalDate;

public class SolicitaMovimentacaoSicoobRequest extends UniRestRequest {

    private String numeroCliente;
    /**
     * Boxed Integer, so null means unset, unlike the int fields used elsewhere in this package.
     */
    private Integer tipoMovimento;
    /**
     * dataInicial and dataFinal are not compared here; a range with dataInicial after dataFinal is
     * stored as given.
     */
    private LocalDate dataInicial;
    private LocalDate dataFinal;

    public String getNumeroCliente() {
        return numeroCliente;
    }

    public void setNumeroCliente(String numeroCliente) {
        this.numeroCliente = numeroCliente;
    }

    public Integer getTipoMovimento() {
        return tipoMovimento;
    }

    public void setTipoMovimento(Integer tipoMovimento) {
        this.tipoMovimento = tipoMovimento;
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(LocalDate dataInicial) {
        this.dataInicial = dataInicial;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(LocalDate dataFinal) {
        this.dataFinal = dataFinal;
    }

    /**
     * The no-argument constructor leaves all four fields null so they can be filled through the
     * setters.
     */
    public SolicitaMovimentacaoSicoobRequest() {
    }

    public SolicitaMovimentacaoSicoobRequest(String numeroCliente, Integer tipoMovimento, LocalDate dataInicial, LocalDate dataFinal) {
        this.numeroCliente = numeroCliente;
        this.tipoMovimento = tipoMovimento;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
    }
}
