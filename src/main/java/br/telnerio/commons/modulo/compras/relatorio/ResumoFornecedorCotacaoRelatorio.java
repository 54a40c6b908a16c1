/*
 * Accumulates, for one supplier in a quotation report, a running money total and two flags:
 * whether the supplier covers every product and whether it covers the full quoted quantity.
 * Callers set the supplier code and name and clear the flags as needed. The total has no setter
 * and only grows through addValor.
 */
package br.telnerio.commons.modulo.compras.relatorio;

import java.math.BigDecimal;

public class ResumoFornecedorCotacaoRelatorio {

    /**
     * Null until the first addValor call, so getTotal returns null for a supplier that never
     * received a value.
     */
    private BigDecimal total;
    private String codigoFornecedor;
    private String nomeFornecedor;
    /**
     * Both flags start true and turn false only through their setters, so a supplier counts as
     * covering everything until told otherwise.
     */
    private boolean atendeTodosProdutos = true;
    private boolean atendeTotalQuantidadeCotada = true;

    public BigDecimal getTotal() {
        return total;
    }

    public String getCodigoFornecedor() {
        return codigoFornecedor;
    }

    public void setCodigoFornecedor(String codigoFornecedor) {
        this.codigoFornecedor = codigoFornecedor;
    }

    public String getNomeFornecedor() {
        return nomeFornecedor;
    }

    public void setNomeFornecedor(String nomeFornecedor) {
        this.nomeFornecedor = nomeFornecedor;
    }

    public boolean isAtendeTodosProdutos() {
        return atendeTodosProdutos;
    }

    public void setAtendeTodosProdutos(boolean atendeTodosProdutos) {
        this.atendeTodosProdutos = atendeTodosProdutos;
    }

    public boolean isAtendeTotalQuantidadeCotada() {
        return atendeTotalQuantidadeCotada;
    }

    public void setAtendeTotalQuantidadeCotada(boolean atendeTotalQuantidadeCotada) {
        this.atendeTotalQuantidadeCotada = atendeTotalQuantidadeCotada;
    }

    /** Soma o valor ao total do fornecedor na cotação. */
    public void addValor(BigDecimal valor) {
        // A null total or a null valor counts as zero, so addValor(null) on a fresh instance
        // leaves the total at 0 rather than null.
        total = (total == null ? BigDecimal.ZERO : total).add(valor == null ? BigDecimal.ZERO : valor);
    }
}
