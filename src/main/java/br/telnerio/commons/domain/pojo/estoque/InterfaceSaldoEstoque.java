/*
 * Gives callers a product id and its balance quantity without tying them to one balance class.
 */
package br.telnerio.commons.domain.pojo.estoque;

import java.math.BigDecimal;

/**
 * Saldo de um produto em estoque, seja o saldo da filial (SaldoEstoque) ou o de um local de estoque (SaldoLocalEstoque).
 */
public interface InterfaceSaldoEstoque {

    Long getIdProduto();

    BigDecimal getQuantidade();
}
