/*
 * DAO for RequisicaoAlmoxarifadoItem that adds nothing to the behaviour it inherits from
 * AbstractDAO.
 */
package br.telnerio.commons.modulo.almoxarifado.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.estoque.RequisicaoAlmoxarifadoItem;

public class RequisicaoAlmoxarifadoItemDAO extends AbstractDAO<RequisicaoAlmoxarifadoItem> {

}
