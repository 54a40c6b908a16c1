/*
 * Holder for one incoming invoice entry for the integration: number, action, value, quantity,
 * receipt date and stock-entry date. None of the three file generators shown here reads it. Every
 * field starts null and setters store values unchanged.
 */
package br.telnerio.commons.modulo.integracao.integracaoaccera.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class NotaFiscalEntradaAccera {

    private String numeroNF;
    /**
     * A free string; no set of allowed actions is enforced here.
     */
    private String acao;
    private BigDecimal valor;
    private BigDecimal quantidade;
    /**
     * Receipt date and stock-entry date are kept apart, and nothing here requires one to precede
     * the other.
     */
    private LocalDate dataRecebimento;
    private LocalDate dataEntradaEstoque;

    public String getNumeroNF() {
        return numeroNF;
    }

    public void setNumeroNF(String numeroNF) {
        this.numeroNF = numeroNF;
    }

    public String getAcao() {
        return acao;
    }

    public void setAcao(String acao) {
        this.acao = acao;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public LocalDate getDataRecebimento() {
        return dataRecebimento;
    }

    public void setDataRecebimento(LocalDate dataRecebimento) {
        this.dataRecebimento = dataRecebimento;
    }

    public LocalDate getDataEntradaEstoque() {
        return dataEntradaEstoque;
    }

    public void setDataEntradaEstoque(LocalDate dataEntradaEstoque) {
        this.dataEntradaEstoque = dataEntradaEstoque;
    }
}
