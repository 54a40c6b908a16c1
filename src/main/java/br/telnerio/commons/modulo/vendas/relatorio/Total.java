/*
 * Accumulates order totals (values, weight and quantities) into nine fields that start at zero.
 * somarTotais adds one order's figures, add merges another Total through somarTotais, and subtract
 * removes another Total field by field. A group total can therefore be rolled into a general one
 * or taken back out. Null inputs leave a field unchanged.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

/**
 * Totais da carteira de pedidos (de um agrupamento ou geral): valores, peso e quantidades.
 */
public class Total {

    BigDecimal totalBruto = BigDecimal.ZERO;
    BigDecimal totalPeso = BigDecimal.ZERO;
    BigDecimal totalDesconto = BigDecimal.ZERO;
    BigDecimal total = BigDecimal.ZERO;
    BigDecimal totalAberto = BigDecimal.ZERO;
    BigDecimal totalFaturado = BigDecimal.ZERO;
    BigDecimal quantidadeSaldo = BigDecimal.ZERO;
    BigDecimal quantidadePedida = BigDecimal.ZERO;
    BigDecimal quantidadeFaturamento = BigDecimal.ZERO;

    /** Soma aos totais os valores de um pedido (ou item); valores nulos nao somam. */
    public void somarTotais(BigDecimal valorBruto, BigDecimal desconto, BigDecimal valor, BigDecimal valorAberto, BigDecimal valorFaturado,
                            BigDecimal peso, BigDecimal quantidade, BigDecimal quantidadeFaturada, BigDecimal quantidadeAberta) {
        // Parameter order differs from field order. peso is the sixth argument, and quantidade,
        // quantidadeFaturada and quantidadeAberta feed quantidadePedida, quantidadeFaturamento and
        // quantidadeSaldo.
        totalBruto = somar(totalBruto, valorBruto);
        totalDesconto = somar(totalDesconto, desconto);
        total = somar(total, valor);
        totalAberto = somar(totalAberto, valorAberto);
        totalFaturado = somar(totalFaturado, valorFaturado);
        totalPeso = somar(totalPeso, peso);
        quantidadePedida = somar(quantidadePedida, quantidade);
        quantidadeFaturamento = somar(quantidadeFaturamento, quantidadeFaturada);
        quantidadeSaldo = somar(quantidadeSaldo, quantidadeAberta);
    }

    /** Acrescenta os totais de outro agrupamento. */
    public void add(Total outro) {
        if (outro != null) {
            // Arguments follow the somarTotais order, so each field lands back in its own total.
            // For example, a total of 10 plus another of 4 gives 14.
            somarTotais(outro.totalBruto, outro.totalDesconto, outro.total, outro.totalAberto, outro.totalFaturado, outro.totalPeso,
                    outro.quantidadePedida, outro.quantidadeFaturamento, outro.quantidadeSaldo);
        }
    }

    /** Retira os totais de outro agrupamento. */
    public void subtract(Total outro) {
        if (outro != null) {
            // Mirrors add, so adding and then subtracting the same Total restores the earlier
            // values: 14 minus 4 returns to 10.
            totalBruto = subtrair(totalBruto, outro.totalBruto);
            totalDesconto = subtrair(totalDesconto, outro.totalDesconto);
            total = subtrair(total, outro.total);
            totalAberto = subtrair(totalAberto, outro.totalAberto);
            totalFaturado = subtrair(totalFaturado, outro.totalFaturado);
            totalPeso = subtrair(totalPeso, outro.totalPeso);
            quantidadePedida = subtrair(quantidadePedida, outro.quantidadePedida);
            quantidadeFaturamento = subtrair(quantidadeFaturamento, outro.quantidadeFaturamento);
            quantidadeSaldo = subtrair(quantidadeSaldo, outro.quantidadeSaldo);
        }
    }

    private static BigDecimal somar(BigDecimal acumulado, BigDecimal valor) {
        // Only the new value is checked for null. The accumulator must be non-null, which holds
        // while the fields keep their zero start.
        return valor == null ? acumulado : acumulado.add(valor);
    }

    private static BigDecimal subtrair(BigDecimal acumulado, BigDecimal valor) {
        return valor == null ? acumulado : acumulado.subtract(valor);
    }
}
