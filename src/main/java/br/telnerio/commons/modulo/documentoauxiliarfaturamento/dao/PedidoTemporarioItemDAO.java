/*
 * Data access for PedidoTemporarioItem, with every operation inherited unchanged from AbstractDAO.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.vendas.PedidoTemporarioItem;

public class PedidoTemporarioItemDAO extends AbstractDAO<PedidoTemporarioItem> {

}
