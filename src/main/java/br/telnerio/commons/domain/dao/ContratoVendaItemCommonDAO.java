/*
 * Data access for ContratoVendaItem, using only the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItem;

public class ContratoVendaItemCommonDAO extends AbstractDAO<ContratoVendaItem> {
}
