/*
 * Carries one item line of a sales report with its product, quantity, net price, cancellation data
 * and DAV number; contador starts at 0.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class ItemRelatorio {

    Integer contador = 0;
    String codigoProduto;
    String descricaoProduto;
    String unidadeMedida;
    BigDecimal quantidade;
    BigDecimal precoLiquido;
    boolean cancelado;
    String motivoCancelamento;
    String supervisor;
    String numeroDav;
}
