/*
 * Package-private pair of a product's EAN and description, built only inside this package.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

public class ProdutoClientesSemVendaAux {

    String ean;
    String descricao;

    ProdutoClientesSemVendaAux(String ean, String descricao) {
        this.ean = ean;
        this.descricao = descricao;
    }
}
