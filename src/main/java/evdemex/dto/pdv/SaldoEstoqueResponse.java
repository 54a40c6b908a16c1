/*
 * One row of a stock balance result: branch, stock location and variation as display strings, with
 * the current and forecast balances as BigDecimal. Either balance may be null when it was not set.
 */
package evdemex.dto.pdv;

import java.math.BigDecimal;

// Linha da consulta de saldo de estoque do PDV: filial, local de estoque, variação e saldos
public class SaldoEstoqueResponse {

    private String filial;
    private String localEstoque;
    /**
     * Here variacao is a String, while SaldoEstoqueRequest takes an int and a list of Variacao.
     */
    private String variacao;
    private BigDecimal saldo;
    private BigDecimal saldoPrevisto;

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public String getLocalEstoque() {
        return localEstoque;
    }

    public void setLocalEstoque(String localEstoque) {
        this.localEstoque = localEstoque;
    }

    public String getVariacao() {
        return variacao;
    }

    public void setVariacao(String variacao) {
        this.variacao = variacao;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public BigDecimal getSaldoPrevisto() {
        return saldoPrevisto;
    }

    public void setSaldoPrevisto(BigDecimal saldoPrevisto) {
        this.saldoPrevisto = saldoPrevisto;
    }
}
