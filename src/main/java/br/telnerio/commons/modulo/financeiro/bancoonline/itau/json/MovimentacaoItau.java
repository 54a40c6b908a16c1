/*
 * One movement record from MovimentacoesItauResponse. It holds a status string, title and net
 * posted amounts, and the branch, wallet and account strings. It also holds three dates, the title
 * numbers and the list of charge operations.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class MovimentacaoItau {

    /**
     * Raw status string; no enum conversion happens here.
     */
    private String status;
    /**
     * valorTitulo is the title amount, kept separate from valorLiquidoLancado. Nothing here
     * computes one from the other, so a net value derived from operacoesCobranca must be worked
     * out by the caller.
     */
    private BigDecimal valorTitulo;
    /**
     * Branch, wallet and account are strings, so any leading zeros are kept.
     */
    private String agencia;
    private String carteira;
    /**
     * Three separate dates; nothing here orders or compares them.
     */
    private LocalDate dataMovimentacao;
    private BigDecimal valorLiquidoLancado;
    private LocalDate dataMovimentacaoTituloCarteira;
    private LocalDate dataVencimento;
    private String conta;
    private String nossoNumero;
    private String seuNumero;
    /**
     * Charge operations with codes and amounts. For example, a title of 100.00 with an entry of
     * code 1 and value 2.00 keeps both numbers as given, and nothing here sums them.
     */
    private List<OperacaoCobrancaItau> operacoesCobranca;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public BigDecimal getValorTitulo() {
        return valorTitulo;
    }

    public void setValorTitulo(BigDecimal valorTitulo) {
        this.valorTitulo = valorTitulo;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    public String getCarteira() {
        return carteira;
    }

    public void setCarteira(String carteira) {
        this.carteira = carteira;
    }

    public LocalDate getDataMovimentacao() {
        return dataMovimentacao;
    }

    public void setDataMovimentacao(LocalDate dataMovimentacao) {
        this.dataMovimentacao = dataMovimentacao;
    }

    public BigDecimal getValorLiquidoLancado() {
        return valorLiquidoLancado;
    }

    public void setValorLiquidoLancado(BigDecimal valorLiquidoLancado) {
        this.valorLiquidoLancado = valorLiquidoLancado;
    }

    public LocalDate getDataMovimentacaoTituloCarteira() {
        return dataMovimentacaoTituloCarteira;
    }

    public void setDataMovimentacaoTituloCarteira(LocalDate dataMovimentacaoTituloCarteira) {
        this.dataMovimentacaoTituloCarteira = dataMovimentacaoTituloCarteira;
    }

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(LocalDate dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public String getConta() {
        return conta;
    }

    public void setConta(String conta) {
        this.conta = conta;
    }

    public String getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(String nossoNumero) {
        this.nossoNumero = nossoNumero;
    }

    public String getSeuNumero() {
        return seuNumero;
    }

    public void setSeuNumero(String seuNumero) {
        this.seuNumero = seuNumero;
    }

    public List<OperacaoCobrancaItau> getOperacoesCobranca() {
        return operacoesCobranca;
    }

    public void setOperacoesCobranca(List<OperacaoCobrancaItau> operacoesCobranca) {
        this.operacoesCobranca = operacoesCobranca;
    }
}
