/*
 * Data access for ContratoVendaEvento, using only the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.ContratoVendaEvento;

public class ContratoVendaEventoCommonDAO extends AbstractDAO<ContratoVendaEvento> {
}
