/*
 * DAO for PedidoAbrahao that adds nothing to the behaviour it inherits from AbstractDAO.
 */
package br.telnerio.commons.modulo.abrahao.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.PedidoAbrahao;

public class PedidoAbrahaoDAO extends AbstractDAO<PedidoAbrahao> {

}
