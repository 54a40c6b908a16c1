/*
 * Accumulates money totals for the ECF sales report on two levels. One instance per group receives
 * each sale through totalizarVenda, and a general instance then absorbs each group's totals
 * through totalizarGeral. All eight fields start at zero in the constructor via zerarValores.
 * zerarValores can also be called to reuse an instance for the next group once its totals have
 * been merged.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

/** Totais (por grupo e geral) do relatorio de vendas por ECF; as vendas canceladas nao entram. */
public class VendasPorECFTotalizadorRelatorio {

    private BigDecimal valorBruto;
    private BigDecimal valorDescontos;
    private BigDecimal valorAcrescimos;
    private BigDecimal valorVenda;
    private BigDecimal valorDevolucao;
    private BigDecimal valorTroca;
    private BigDecimal valorLiquido;
    private BigDecimal valorFinalizador;

    public VendasPorECFTotalizadorRelatorio() {
        zerarValores();
    }

    /**
     * Skips cancelled sales and treats any null amount as zero. It adds every payment total from
     * the sale's finalizadores map into the single valorFinalizador; for example, a sale paid 30
     * in cash and 20 by card adds 50.
     */
    public void totalizarVenda(VendasPorECFVenda venda) {
        if (venda.isCancelado()) {
            return;
        }
        valorBruto = valorBruto.add(nz(venda.getValorBruto()));
        valorDescontos = valorDescontos.add(nz(venda.getDescontos()));
        valorAcrescimos = valorAcrescimos.add(nz(venda.getAcrescimos()));
        // Uses the sale's computed value, gross minus discounts plus surcharges, rather than a
        // stored field.
        valorVenda = valorVenda.add(nz(venda.getValorVenda()));
        valorDevolucao = valorDevolucao.add(nz(venda.getValorDevolucao()));
        valorTroca = valorTroca.add(nz(venda.getValorTroca()));
        valorLiquido = valorLiquido.add(nz(venda.getValorLiquido()));
        for (VendasPorECFFinalizadorVenda finalizador : venda.getFinalizadores().values()) {
            valorFinalizador = valorFinalizador.add(nz(finalizador.getValorTotalFinalizador()));
        }
    }

    /**
     * Reads the other instance's fields directly and adds them with no cancellation check or null
     * handling. It relies on that instance having been built through the constructor, so all of
     * its fields are non-null.
     */
    public void totalizarGeral(VendasPorECFTotalizadorRelatorio parcial) {
        valorBruto = valorBruto.add(parcial.valorBruto);
        valorDescontos = valorDescontos.add(parcial.valorDescontos);
        valorAcrescimos = valorAcrescimos.add(parcial.valorAcrescimos);
        valorVenda = valorVenda.add(parcial.valorVenda);
        valorDevolucao = valorDevolucao.add(parcial.valorDevolucao);
        valorTroca = valorTroca.add(parcial.valorTroca);
        valorLiquido = valorLiquido.add(parcial.valorLiquido);
        valorFinalizador = valorFinalizador.add(parcial.valorFinalizador);
    }

    public void zerarValores() {
        valorBruto = BigDecimal.ZERO;
        valorDescontos = BigDecimal.ZERO;
        valorAcrescimos = BigDecimal.ZERO;
        valorVenda = BigDecimal.ZERO;
        valorDevolucao = BigDecimal.ZERO;
        valorTroca = BigDecimal.ZERO;
        valorLiquido = BigDecimal.ZERO;
        valorFinalizador = BigDecimal.ZERO;
    }

    private static BigDecimal nz(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public BigDecimal getValorDescontos() {
        return valorDescontos;
    }

    public BigDecimal getValorAcrescimos() {
        return valorAcrescimos;
    }

    public BigDecimal getValorVenda() {
        return valorVenda;
    }

    public BigDecimal getValorDevolucao() {
        return valorDevolucao;
    }

    public BigDecimal getValorTroca() {
        return valorTroca;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public BigDecimal getValorFinalizador() {
        return valorFinalizador;
    }
}
