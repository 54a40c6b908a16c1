/*
 * Data access for supplier groups, inherited entirely from AbstractDAO.
 */
package br.telnerio.commons.modulo.entidade.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.GrupoFornecedor;

public class GrupoFornecedorDAO extends AbstractDAO<GrupoFornecedor> {

}
