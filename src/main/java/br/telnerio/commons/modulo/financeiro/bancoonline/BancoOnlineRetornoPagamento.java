/*
 * Describes the outcome of one payment as a bank's API returns it. It holds a per-item success
 * flag and message, identifiers of the document and the payment, the bank's own situation text
 * next to an internal status enum, the due and payment dates, and the amounts involved. It is a
 * plain mutable bean with only a no-argument constructor, so every field is null, or false, until
 * a setter runs. Instances are collected in the pagamentos list of BancoOnlineRetorno.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline;

import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;

import java.math.BigDecimal;
import java.time.LocalDate;

public class BancoOnlineRetornoPagamento {

    /**
     * Outcome for this payment alone, separate from the overall flag on BancoOnlineRetorno; it
     * defaults to false.
     */
    private boolean sucesso;
    private String mensagem;
    private String numeroDocumento;
    private String nossoNumero;
    private String codigoBarras;
    private String identificadorPagamento;
    private String numeroAutenticacaoPagamento;
    /**
     * Free text as the bank sends it; statusDocumentoFinanceiro is the internal enum beside it,
     * and nothing here keeps the two consistent.
     */
    private String situacaoPagamento;
    private StatusDocumentoFinanceiro statusDocumentoFinanceiro;
    private LocalDate dataVencimento;
    private LocalDate dataPagamento;
    /**
     * Amounts are BigDecimal, so money values keep an exact decimal scale. No amount defaults to
     * zero, so any sum over these fields must handle null.
     */
    private BigDecimal valorDocumento;
    private BigDecimal valorPagamento;
    /**
     * Discount and fine/interest amounts are stored apart from valorPagamento. Nothing here
     * derives one from the others, so each holds exactly what the bank reported.
     */
    private BigDecimal valorAbatimentoDesconto;
    private BigDecimal valorMultaMora;

    public boolean isSucesso() {
        return sucesso;
    }

    public void setSucesso(boolean sucesso) {
        this.sucesso = sucesso;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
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

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public String getIdentificadorPagamento() {
        return identificadorPagamento;
    }

    public void setIdentificadorPagamento(String identificadorPagamento) {
        this.identificadorPagamento = identificadorPagamento;
    }

    public String getNumeroAutenticacaoPagamento() {
        return numeroAutenticacaoPagamento;
    }

    public void setNumeroAutenticacaoPagamento(String numeroAutenticacaoPagamento) {
        this.numeroAutenticacaoPagamento = numeroAutenticacaoPagamento;
    }

    public String getSituacaoPagamento() {
        return situacaoPagamento;
    }

    public void setSituacaoPagamento(String situacaoPagamento) {
        this.situacaoPagamento = situacaoPagamento;
    }

    public StatusDocumentoFinanceiro getStatusDocumentoFinanceiro() {
        return statusDocumentoFinanceiro;
    }

    public void setStatusDocumentoFinanceiro(StatusDocumentoFinanceiro statusDocumentoFinanceiro) {
        this.statusDocumentoFinanceiro = statusDocumentoFinanceiro;
    }

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(LocalDate dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public LocalDate getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(LocalDate dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public BigDecimal getValorDocumento() {
        return valorDocumento;
    }

    public void setValorDocumento(BigDecimal valorDocumento) {
        this.valorDocumento = valorDocumento;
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

    public BigDecimal getValorMultaMora() {
        return valorMultaMora;
    }

    public void setValorMultaMora(BigDecimal valorMultaMora) {
        this.valorMultaMora = valorMultaMora;
    }
}
