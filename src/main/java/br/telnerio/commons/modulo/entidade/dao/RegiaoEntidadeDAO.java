/*
 * Data access for entity regions, inherited entirely from AbstractDAO.
 */
package br.telnerio.commons.modulo.entidade.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.RegiaoEntidade;

public class RegiaoEntidadeDAO extends AbstractDAO<RegiaoEntidade> {

}
