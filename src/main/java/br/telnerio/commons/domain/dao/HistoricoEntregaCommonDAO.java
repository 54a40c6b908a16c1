/*
 * Data access for HistoricoEntrega, with only the queries inherited from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.HistoricoEntrega;

public class HistoricoEntregaCommonDAO extends AbstractDAO<HistoricoEntrega> {
}
