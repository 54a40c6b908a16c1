/*
 * Holds a postal code, an address and a sales count in package-private fields.
 */
package br.telnerio.commons.modulo.evlarix.relatorio;


public class VendaRankingVendasRelatorio {

    String cep;
    String endereco;
    int vendas;
}
