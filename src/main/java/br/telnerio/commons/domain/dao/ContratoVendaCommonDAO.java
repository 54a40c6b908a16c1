/*
 * Data access for ContratoVenda, using only the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;

public class ContratoVendaCommonDAO extends AbstractDAO<ContratoVenda> {
}
