/*
 * Data access for HistoricoBloqueioCliente, with only the queries inherited from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.HistoricoBloqueioCliente;

public class HistoricoBloqueioClienteCommonDAO extends AbstractDAO<HistoricoBloqueioCliente> {
}
