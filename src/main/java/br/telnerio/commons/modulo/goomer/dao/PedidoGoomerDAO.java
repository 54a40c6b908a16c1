/*
 * Data access for PedidoGoomer, with all behaviour inherited unchanged from AbstractDAO.
 */
package br.telnerio.commons.modulo.goomer.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.PedidoGoomer;

public class PedidoGoomerDAO extends AbstractDAO<PedidoGoomer> {

}
