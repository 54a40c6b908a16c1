/*
 * Data access for customer block history records, with all behaviour inherited from AbstractDAO.
 */
package br.telnerio.commons.modulo.entidade.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.vendas.HistoricoBloqueioCliente;

public class HistoricoBloqueioClienteDAO extends AbstractDAO<HistoricoBloqueioCliente> {

}
