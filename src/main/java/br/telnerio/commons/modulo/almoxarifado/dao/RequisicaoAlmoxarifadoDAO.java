/*
 * DAO for RequisicaoAlmoxarifado that adds nothing to the behaviour it inherits from AbstractDAO.
 */
package br.telnerio.commons.modulo.almoxarifado.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.estoque.RequisicaoAlmoxarifado;

public class RequisicaoAlmoxarifadoDAO extends AbstractDAO<RequisicaoAlmoxarifado> {

}
