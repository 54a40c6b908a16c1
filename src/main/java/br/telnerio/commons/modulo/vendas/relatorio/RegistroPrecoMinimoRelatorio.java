/*
 * Carries one sale's fields for a report: origin, client, product, sale date, supervisor, minimum
 * price and sale price, all set from within the package.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

public class RegistroPrecoMinimoRelatorio {

    String codigo;
    String origem;
    String nomeCliente;
    String produto;
    LocalDate dataVenda;
    String nomeSupervisor;
    BigDecimal precoMinimo;
    BigDecimal precoVenda;
}
