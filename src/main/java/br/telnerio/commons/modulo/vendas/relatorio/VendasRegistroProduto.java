/*
 * Package-private fields of one product sale line, set and read directly by code in the same
 * package; the class has no methods.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

public class VendasRegistroProduto {

    String produto;
    String nomeProduto;
    String condicaoPagamento;
    String unidade;
    BigDecimal quantidade;
    BigDecimal preco;
    BigDecimal desconto;
    BigDecimal valor;
    LocalDate data;
    String tipo;
    String documento;
    int casasDecimaisPreco;
    int casasDecimaisQuantidade;
}
