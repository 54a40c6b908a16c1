/*
 * Keeps the four totals of DevolucaoView consistent when one of them is edited. On focus gain it
 * records other expenses, discount percentage, discount value and net value. On focus loss it
 * recalculates the rest from whichever field lost focus, but only if that field's value changed.
 * The result is shown through showTotais, and then the discount and the other expenses are
 * apportioned among the items.
 */
package br.telnerio.desktop.modulo.devolucao.ww;

import br.telnerio.commons.core.util.Util;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

class DevolucaoViewRecalculoTotaisListener extends FocusAdapter {

    /**
     * These snapshots are null before the first focus gain, and isValoresDiferentes treats null as
     * zero.
     */
    private BigDecimal outrasDespesasAnterior;

    private BigDecimal percentualDescontoAnterior;

    private BigDecimal descontoAnterior;

    private BigDecimal valorLiquidoAnterior;

    final DevolucaoView devolucaoView;

    DevolucaoViewRecalculoTotaisListener(DevolucaoView devolucaoView) {
        super();
        this.devolucaoView = devolucaoView;
    }

    @Override
    public void focusGained(FocusEvent e) {
        super.focusGained(e);
        this.outrasDespesasAnterior = this.devolucaoView.getTxtOutrasDespesas().getValor();
        this.percentualDescontoAnterior = this.devolucaoView.getTxtPercDescontoSubTotal().getValor();
        this.descontoAnterior = this.devolucaoView.getTxtDescontoSubTotal().getValor();
        this.valorLiquidoAnterior = this.devolucaoView.getTxtValorLiquido().getValor();
    }

    @Override
    public void focusLost(FocusEvent e) {

        super.focusLost(e);

        // The products total is the base for every branch below and is never recalculated here.
        BigDecimal valorProdutos = this.devolucaoView.txtTotalProdutos.getValor();
        BigDecimal percentualDesconto = this.devolucaoView.getTxtPercDescontoSubTotal().getValor();
        BigDecimal descontoSubTotal = this.devolucaoView.getTxtDescontoSubTotal().getValor();

        BigDecimal valorTotal = this.devolucaoView.getTxtValorLiquido().getValor();
        BigDecimal outrasDespesas = this.devolucaoView.getTxtOutrasDespesas().getValor();

        // Somente Recalcula quando Valores mudarem
        if (e.getSource() == this.devolucaoView.getTxtOutrasDespesas() && this.isValoresDiferentes(outrasDespesas, this.outrasDespesasAnterior)) {

            // Outras Despesas Altera o Valor Total
            outrasDespesas = this.devolucaoView.getTxtOutrasDespesas().getValor();
            // For example, products 100.00 and other expenses 10.00 give a total of 110.00. In
            // this branch any non-zero expense clears both discount values.
            valorTotal = valorProdutos.add(outrasDespesas).setScale(2, BigDecimal.ROUND_HALF_EVEN);

            if (Util.bigDecimalNullOrZero(outrasDespesas) == false) {
                percentualDesconto = BigDecimal.ZERO;
                descontoSubTotal = BigDecimal.ZERO;
            }
        } else if (e.getSource() == this.devolucaoView.getTxtPercDescontoSubTotal()
                && this.isValoresDiferentes(percentualDesconto, this.percentualDescontoAnterior)) {

            // Percentual de Desconto Altera o Valor do Desconto e Valor Total
            percentualDesconto = this.devolucaoView.txtPercDescontoSubTotal.getValor();
            // The discount value comes from Util.valorDesconto with two decimals and is subtracted
            // from the products. A non-zero percentage then clears the other expenses.
            descontoSubTotal = Util.valorDesconto(valorProdutos, percentualDesconto, 2);

            valorTotal = valorProdutos.subtract(descontoSubTotal).setScale(2, BigDecimal.ROUND_HALF_DOWN);

            if (Util.bigDecimalNullOrZero(percentualDesconto) == false) {
                outrasDespesas = BigDecimal.ZERO;
            }
        } else if (e.getSource() == this.devolucaoView.getTxtDescontoSubTotal() && this.isValoresDiferentes(descontoSubTotal, this.descontoAnterior)) {

            // Valor do Desconto Altera Percentual de Desconto e Valor Total
            descontoSubTotal = this.devolucaoView.txtDescontoSubTotal.getValor();
            // This is the reverse direction: the percentage is derived from the typed discount
            // value, and the total is the products minus that value.
            percentualDesconto = Util.percentual(descontoSubTotal, valorProdutos);

            valorTotal = valorProdutos.subtract(descontoSubTotal).setScale(2, BigDecimal.ROUND_HALF_DOWN);

            if (Util.bigDecimalNullOrZero(descontoSubTotal) == false) {
                outrasDespesas = BigDecimal.ZERO;
            }
        } else if (e.getSource() == this.devolucaoView.getTxtValorLiquido() && this.isValoresDiferentes(valorTotal, this.valorLiquidoAnterior)) {

            // Valor Total Altera o Valor do Desconto e Percentual do Desconto
            valorTotal = this.devolucaoView.txtValorLiquido.getValor();
            BigDecimal valorDiferenca = valorProdutos.subtract(valorTotal);

            // For example, products 100.00 and a net value of 90.00 give a difference of 10.00,
            // which becomes the discount with other expenses at zero. A net value of 105.00 gives
            // -5.00, which becomes other expenses of 5.00 with both discount values at zero.
            if (valorDiferenca.compareTo(BigDecimal.ZERO) > 0) {
                // Devolução do Valor Total Menor
                descontoSubTotal = valorDiferenca;
                percentualDesconto = Util.percentual(valorDiferenca, valorProdutos);
                outrasDespesas = BigDecimal.ZERO;
            } else {
                outrasDespesas = valorDiferenca.abs();
                percentualDesconto = BigDecimal.ZERO;
                descontoSubTotal = BigDecimal.ZERO;
            }

        }

        // The apportioning calls read the discount and other expenses back from their fields after
        // showTotais.
        this.devolucaoView.showTotais(percentualDesconto, descontoSubTotal, outrasDespesas, valorTotal);
        // Rateando o desconto e a outros valores com o total do subtotal
        this.devolucaoView.ratearValorEntreItens(XorStringDecoderA.decode(""), this.devolucaoView.getTxtDescontoSubTotal().getValor());
        this.devolucaoView.ratearValorEntreItens(XorStringDecoderA.decode(""), this.devolucaoView.getTxtOutrasDespesas().getValor());

    }

    /**
     * Comparison that tolerates null: null counts as zero, and compareTo ignores scale. So 5.0
     * equals 5.00, and null equals 0.
     */
    private boolean isValoresDiferentes(BigDecimal valor1, BigDecimal valor2) {
        if (valor1 == null) {
            valor1 = BigDecimal.ZERO;
        }
        if (valor2 == null) {
            valor2 = BigDecimal.ZERO;
        }
        return valor1.compareTo(valor2) != 0;
    }
}
