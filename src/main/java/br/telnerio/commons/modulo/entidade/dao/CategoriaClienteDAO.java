/*
 * Data access for customer categories, with all behaviour inherited from AbstractDAO.
 */
package br.telnerio.commons.modulo.entidade.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.entidade.CategoriaCliente;

public class CategoriaClienteDAO extends AbstractDAO<CategoriaCliente> {

}
