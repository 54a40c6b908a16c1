package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class Total {

    BigDecimal totalBruto;
    BigDecimal totalPeso;
    BigDecimal totalDesconto;
    BigDecimal total;
    BigDecimal totalAberto;
    BigDecimal totalFaturado;
    BigDecimal quantidadeSaldo;
    BigDecimal quantidadePedida;
    BigDecimal quantidadeFaturamento;
}
