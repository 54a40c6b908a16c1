/*
 * Carries one sold item line of a report: product, unit, quantity, unit price, item total and id.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class ObjItemVendaRelatorio {

    String codigoProduto;
    String nomeProduto;
    String unidadeMedida;
    BigDecimal quantidade;
    BigDecimal precoUnitario;
    BigDecimal valorTotalItem;
    Long id;
}
