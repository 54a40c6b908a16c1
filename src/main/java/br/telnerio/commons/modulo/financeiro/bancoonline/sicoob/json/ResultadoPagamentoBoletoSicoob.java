/*
 * Holds the result of paying a boleto: situation text with its detail description, barcode and
 * nossoNumero, the payment id and authentication number, due and payment dates, and four
 * BigDecimal amounts. Compared with ResultadoConsultaPagamentoBoletoSicoob, it adds the payment id
 * and authentication number and names the due date dataVencimento rather than
 * dataVencimentoBoleto. It has no numeroDocumento or block message. Values are only stored and
 * start null.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ResultadoPagamentoBoletoSicoob {

    private String descricaoDetalheSituacao;
    private String codigoBarras;
    /**
     * The situation is kept as raw text, separate from its detail description, and is not
     * validated against any set of values.
     */
    private String situacaoPagamento;
    private String nossoNumero;
    private LocalDate dataVencimento;
    /**
     * Payment id and authentication number are both text identifiers; neither is generated or
     * checked here.
     */
    private String idPagamento;
    private String numeroAutenticacaoPagamento;
    /**
     * The payment date may differ from the due date; no ordering between them is kept.
     */
    private LocalDate dataPagamento;
    /**
     * The four amounts are independent fields. For a 250.00 boleto with 10.00 abatement and 3.50
     * multa, 243.50 would add up, yet nothing here computes or enforces that.
     */
    private BigDecimal valorPagamento;
    private BigDecimal valorAbatimentoDesconto;
    private BigDecimal valorBoleto;
    private BigDecimal valorMultaMora;

    public String getDescricaoDetalheSituacao() {
        return descricaoDetalheSituacao;
    }

    public void setDescricaoDetalheSituacao(String descricaoDetalheSituacao) {
        this.descricaoDetalheSituacao = descricaoDetalheSituacao;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public String getSituacaoPagamento() {
        return situacaoPagamento;
    }

    public void setSituacaoPagamento(String situacaoPagamento) {
        this.situacaoPagamento = situacaoPagamento;
    }

    public String getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(String nossoNumero) {
        this.nossoNumero = nossoNumero;
    }

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(LocalDate dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public String getIdPagamento() {
        return idPagamento;
    }

    public void setIdPagamento(String idPagamento) {
        this.idPagamento = idPagamento;
    }

    public String getNumeroAutenticacaoPagamento() {
        return numeroAutenticacaoPagamento;
    }

    public void setNumeroAutenticacaoPagamento(String numeroAutenticacaoPagamento) {
        this.numeroAutenticacaoPagamento = numeroAutenticacaoPagamento;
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
