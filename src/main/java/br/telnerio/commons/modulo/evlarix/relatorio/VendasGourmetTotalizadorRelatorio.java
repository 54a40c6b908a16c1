/*
 * Accumulates report totals at three levels. The item level covers one order's items, the group
 * level covers the orders of one group, and the general level covers the whole report. The caller
 * calls zerarValoresAgrupamento before each group and zerarValoresItens before each order's items,
 * and each totaliza call adds to the matching level. totaliza for an order adds to both the group
 * and the general totals. Nothing resets the general totals, so one instance serves a single
 * report.
 */
package br.telnerio.commons.modulo.evlarix.relatorio;

import java.math.BigDecimal;

public class VendasGourmetTotalizadorRelatorio {

    private BigDecimal valorDescontoItem = BigDecimal.ZERO;
    private BigDecimal valorTaxaServicoItem = BigDecimal.ZERO;
    private BigDecimal valorTotalItem = BigDecimal.ZERO;
    /**
     * People are held as BigDecimal like the other totals. totaliza(pedido) converts the Integer
     * count.
     */
    private BigDecimal totalPessoasGeral = BigDecimal.ZERO;
    private BigDecimal valorDescontoGeral = BigDecimal.ZERO;
    private BigDecimal valorTaxaGeral = BigDecimal.ZERO;
    private BigDecimal valorTotalGeral = BigDecimal.ZERO;
    private BigDecimal valorTotalCupomGeral = BigDecimal.ZERO;
    private BigDecimal valorDescontoAgrupamento = BigDecimal.ZERO;
    private BigDecimal valorTaxaAgrupamento = BigDecimal.ZERO;
    private BigDecimal valorTotalAgrupamento = BigDecimal.ZERO;
    private BigDecimal valorTotalCupomAgrupamento = BigDecimal.ZERO;
    private BigDecimal totalPessoasAgrupamento = BigDecimal.ZERO;

    /** Zera os totais do agrupamento (garcom, tipo de pedido) antes de percorrer os pedidos dele. */
    public void zerarValoresAgrupamento() {
        valorDescontoAgrupamento = BigDecimal.ZERO;
        valorTaxaAgrupamento = BigDecimal.ZERO;
        valorTotalAgrupamento = BigDecimal.ZERO;
        valorTotalCupomAgrupamento = BigDecimal.ZERO;
        totalPessoasAgrupamento = BigDecimal.ZERO;
    }

    /** Zera os totais dos itens antes de imprimir os itens de um pedido. */
    public void zerarValoresItens() {
        valorDescontoItem = BigDecimal.ZERO;
        valorTaxaServicoItem = BigDecimal.ZERO;
        valorTotalItem = BigDecimal.ZERO;
    }

    /**
     * Soma o pedido nos totais do agrupamento e no total geral. A coluna de taxa traz a taxa de servico das mesas e
     * comandas e a taxa de entrega dos pedidos de delivery.
     */
    public void totaliza(VendasGourmetPedido pedido) {
        // An order with no people count adds zero.
        BigDecimal pessoas = pedido.getNumeroPessoas() == null ? BigDecimal.ZERO : BigDecimal.valueOf(pedido.getNumeroPessoas());
        BigDecimal desconto = nz(pedido.getDescontoItens());
        // Example: service fee 2.00 and delivery 6.00 put 8.00 into the fee sum. The order total
        // is taken as it stands because totalizarItens already included both values.
        BigDecimal taxa = nz(pedido.getValorTaxaServicoItens()).add(nz(pedido.getValorEntregaItens()));
        BigDecimal total = nz(pedido.getValorTotalItens());
        BigDecimal totalCupom = nz(pedido.getValorTotalCupom());

        totalPessoasAgrupamento = totalPessoasAgrupamento.add(pessoas);
        valorDescontoAgrupamento = valorDescontoAgrupamento.add(desconto);
        valorTaxaAgrupamento = valorTaxaAgrupamento.add(taxa);
        valorTotalAgrupamento = valorTotalAgrupamento.add(total);
        valorTotalCupomAgrupamento = valorTotalCupomAgrupamento.add(totalCupom);

        totalPessoasGeral = totalPessoasGeral.add(pessoas);
        valorDescontoGeral = valorDescontoGeral.add(desconto);
        valorTaxaGeral = valorTaxaGeral.add(taxa);
        valorTotalGeral = valorTotalGeral.add(total);
        valorTotalCupomGeral = valorTotalCupomGeral.add(totalCupom);
    }

    /** Soma o item nos totais dos itens do pedido; itens cancelados nao entram no total. */
    public void totaliza(VendasGourmetItemPedido item) {
        if (item.isCancelado()) {
            return;
        }
        BigDecimal desconto = nz(item.getTotalDesconto());
        // The report sets item delivery to zero, so for its items this sum equals the service fee
        // alone.
        BigDecimal taxa = nz(item.getValorTaxaServico()).add(nz(item.getValorEntrega()));
        valorDescontoItem = valorDescontoItem.add(desconto);
        valorTaxaServicoItem = valorTaxaServicoItem.add(taxa);
        // Example: total 25.00, discount 5.00 and fee 2.00 add 22.00, the same formula
        // totalizarItens uses for the order.
        valorTotalItem = valorTotalItem.add(nz(item.getValorTotal()).subtract(desconto).add(taxa));
    }

    private static BigDecimal nz(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    public BigDecimal getValorDescontoItem() {
        return valorDescontoItem;
    }

    public BigDecimal getValorTaxaServicoItem() {
        return valorTaxaServicoItem;
    }

    public BigDecimal getValorTotalItem() {
        return valorTotalItem;
    }

    public BigDecimal getTotalPessoasGeral() {
        return totalPessoasGeral;
    }

    public BigDecimal getValorDescontoGeral() {
        return valorDescontoGeral;
    }

    public BigDecimal getValorTaxaGeral() {
        return valorTaxaGeral;
    }

    public BigDecimal getValorTotalGeral() {
        return valorTotalGeral;
    }

    public BigDecimal getValorTotalCupomGeral() {
        return valorTotalCupomGeral;
    }

    public BigDecimal getValorDescontoAgrupamento() {
        return valorDescontoAgrupamento;
    }

    public BigDecimal getValorTaxaAgrupamento() {
        return valorTaxaAgrupamento;
    }

    public BigDecimal getValorTotalAgrupamento() {
        return valorTotalAgrupamento;
    }

    public BigDecimal getValorTotalCupomAgrupamento() {
        return valorTotalCupomAgrupamento;
    }

    public BigDecimal getTotalPessoasAgrupamento() {
        return totalPessoasAgrupamento;
    }
}
