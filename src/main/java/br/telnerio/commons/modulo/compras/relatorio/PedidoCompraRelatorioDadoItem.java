/*
 * One item line of a purchase order report: product code, description, unit, quantity, decimal
 * places, discount and totals. The unit price is derived from the other fields rather than stored.
 */
package br.telnerio.commons.modulo.compras.relatorio;

import java.math.BigDecimal;

public class PedidoCompraRelatorioDadoItem {

    private String codigo;
    private String descricao;
    private String unidade;
    private BigDecimal quantidade;
    /**
     * A primitive int, so it is 0 until set.
     */
    private int casasDecimais;
    private BigDecimal precoUnitario;
    private BigDecimal desconto;
    private BigDecimal total;
    private Long idPedidoCompra;
    /**
     * Kept apart from total. getPrecoUnitario divides total, not this net value.
     */
    private BigDecimal totalLiquido;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public int getCasasDecimais() {
        return casasDecimais;
    }

    public void setCasasDecimais(int casasDecimais) {
        this.casasDecimais = casasDecimais;
    }

    /** Preco unitario do item: total bruto pela quantidade pedida. */
    public BigDecimal getPrecoUnitario() {
        // Recomputed on every call, and the field has no setter. It returns zero when total or
        // quantity is null or the quantity is zero; otherwise it divides total by quantity to 2
        // places with HALF_EVEN. For example, 10.00 / 3 = 3.33, and 1.00 / 8 = 0.125, which
        // becomes 0.12.
        precoUnitario = total == null || quantidade == null || quantidade.signum() == 0 ? BigDecimal.ZERO
                : total.divide(quantidade, 2, java.math.RoundingMode.HALF_EVEN);
        return precoUnitario;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public Long getIdPedidoCompra() {
        return idPedidoCompra;
    }

    public void setIdPedidoCompra(Long idPedidoCompra) {
        this.idPedidoCompra = idPedidoCompra;
    }

    public BigDecimal getTotalLiquido() {
        return totalLiquido;
    }

    public void setTotalLiquido(BigDecimal totalLiquido) {
        this.totalLiquido = totalLiquido;
    }
}
