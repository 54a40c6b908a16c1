/*
 * Data access for ContratoVendaItemReajuste, using only the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItemReajuste;

public class ContratoVendaItemReajusteCommonDAO extends AbstractDAO<ContratoVendaItemReajuste> {
}
