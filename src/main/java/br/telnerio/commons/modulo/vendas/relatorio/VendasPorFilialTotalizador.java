/*
 * Keeps running gross and net totals for the per-branch sales report. totalizarVenda adds each
 * VendasPorFilialVenda's values, and zerarValores resets both totals to zero between groups.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class VendasPorFilialTotalizador {

    private BigDecimal valorBruto = BigDecimal.ZERO;
    private BigDecimal valorLiquido = BigDecimal.ZERO;

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void zerarValores() {
        valorBruto = BigDecimal.ZERO;
        valorLiquido = BigDecimal.ZERO;
    }

    /** Soma os valores bruto e liquido da venda. */
    public void totalizarVenda(VendasPorFilialVenda venda) {
        // Null amounts are skipped, so a sale without a value leaves the total unchanged.
        if (venda.getValorBruto() != null) {
            valorBruto = valorBruto.add(venda.getValorBruto());
        }
        if (venda.getValorLiquido() != null) {
            valorLiquido = valorLiquido.add(venda.getValorLiquido());
        }
    }
}
