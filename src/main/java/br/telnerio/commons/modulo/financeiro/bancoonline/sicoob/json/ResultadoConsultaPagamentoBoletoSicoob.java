/*
 * Holds the result of a boleto payment lookup: a situation code and any block message, the barcode
 * and document identifiers, due and payment dates, and four BigDecimal amounts. It only stores
 * values. The implicit constructor leaves every field null, and no method relates the amounts or
 * dates to each other.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ResultadoConsultaPagamentoBoletoSicoob {

    /**
     * The situation code is text and is not mapped to any enum here, so callers compare the raw
     * string.
     */
    private String codigoSituacaoBoletoPagamento;
    /**
     * A null here only means no block message was set.
     */
    private String mensagemBloqueioPagamento;
    private String codigoBarras;
    private String numeroDocumento;
    private String nossoNumero;
    /**
     * Due date and payment date are independent; a payment after the due date is stored without
     * any adjustment.
     */
    private LocalDate dataVencimentoBoleto;
    private LocalDate dataPagamento;
    /**
     * No sum is enforced: with valorBoleto 100.00, valorAbatimentoDesconto 5.00 and valorMultaMora
     * 2.00, a valorPagamento of 97.00 would add up, but the class stores whatever it receives.
     */
    private BigDecimal valorPagamento;
    private BigDecimal valorAbatimentoDesconto;
    private BigDecimal valorBoleto;
    private BigDecimal valorMultaMora;

    public String getCodigoSituacaoBoletoPagamento() {
        return codigoSituacaoBoletoPagamento;
    }

    public void setCodigoSituacaoBoletoPagamento(String codigoSituacaoBoletoPagamento) {
        this.codigoSituacaoBoletoPagamento = codigoSituacaoBoletoPagamento;
    }

    public String getMensagemBloqueioPagamento() {
        return mensagemBloqueioPagamento;
    }

    public void setMensagemBloqueioPagamento(String mensagemBloqueioPagamento) {
        this.mensagemBloqueioPagamento = mensagemBloqueioPagamento;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public String getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(String nossoNumero) {
        this.nossoNumero = nossoNumero;
    }

    public LocalDate getDataVencimentoBoleto() {
        return dataVencimentoBoleto;
    }

    public void setDataVencimentoBoleto(LocalDate dataVencimentoBoleto) {
        this.dataVencimentoBoleto = dataVencimentoBoleto;
    }

    public LocalDate getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(LocalDate dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public BigDecimal getValorPagamento() {
        return valorPagamento;
    }

    public void setValorPagamento(BigDecimal valorPagamento) {
        this.valorPagamento = valorPagamento;
    }

    public BigDecimal getValorAbatimentoDesconto() {
        return valorAbatimentoDesconto;
    }

    public void setValorAbatimentoDesconto(BigDecimal valorAbatimentoDesconto) {
        this.valorAbatimentoDesconto = valorAbatimentoDesconto;
    }

    public BigDecimal getValorBoleto() {
        return valorBoleto;
    }

    public void setValorBoleto(BigDecimal valorBoleto) {
        this.valorBoleto = valorBoleto;
    }

    public BigDecimal getValorMultaMora() {
        return valorMultaMora;
    }

    public void setValorMultaMora(BigDecimal valorMultaMora) {
        this.valorMultaMora = valorMultaMora;
    }
}
