/*
 * Holds one stock balance row for a product variation at a branch and stock location, with a
 * current and a forecast balance; ResponseVariacao carries these in its saldoEstoqueVariacoes
 * list. It is a plain mutable bean: setters store what they get without checks, and every field
 * starts null except ordemVariacao, which starts at 0.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import java.math.BigDecimal;

public class SaldoEstoqueVariacaoREST {

    private Long idProduto;
    /**
     * A primitive int, so a missing value reads as 0 rather than null, unlike the Long ids around
     * it.
     */
    private int ordemVariacao;
    private Long idFilial;
    private Long idLocalEstoque;
    /**
     * BigDecimal keeps the balance exact; the current and forecast balances are separate values
     * and nothing in this class relates one to the other.
     */
    private BigDecimal saldoVariacao;
    /**
     * Together with idVariacaoColuna this places the balance on the variation grid; both are
     * nullable, and nothing here checks that they match descVariacao.
     */
    private Long idVariacaoLinha;
    private Long idVariacaoColuna;
    private BigDecimal saldoPrevistoVariacao;
    private String descVariacao;

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public int getOrdemVariacao() {
        return ordemVariacao;
    }

    public void setOrdemVariacao(int ordemVariacao) {
        this.ordemVariacao = ordemVariacao;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long idLocalEstoque) {
        this.idLocalEstoque = idLocalEstoque;
    }

    public BigDecimal getSaldoVariacao() {
        return saldoVariacao;
    }

    public void setSaldoVariacao(BigDecimal saldoVariacao) {
        this.saldoVariacao = saldoVariacao;
    }

    public Long getIdVariacaoLinha() {
        return idVariacaoLinha;
    }

    public void setIdVariacaoLinha(Long idVariacaoLinha) {
        this.idVariacaoLinha = idVariacaoLinha;
    }

    public Long getIdVariacaoColuna() {
        return idVariacaoColuna;
    }

    public void setIdVariacaoColuna(Long idVariacaoColuna) {
        this.idVariacaoColuna = idVariacaoColuna;
    }

    public BigDecimal getSaldoPrevistoVariacao() {
        return saldoPrevistoVariacao;
    }

    public void setSaldoPrevistoVariacao(BigDecimal saldoPrevistoVariacao) {
        this.saldoPrevistoVariacao = saldoPrevistoVariacao;
    }

    /** Descricao da variacao (linha e coluna da grade). */
    public String getDescVariacao() {
        return descVariacao;
    }

    public void setDescVariacao(String descVariacao) {
        this.descVariacao = descVariacao;
    }
}
