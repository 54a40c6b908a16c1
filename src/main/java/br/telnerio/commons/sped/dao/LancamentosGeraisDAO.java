/*
 * Data access for LancamentosGerais, using only the behavior inherited from AbstractDAO.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.sped.LancamentosGerais;

public class LancamentosGeraisDAO extends AbstractDAO<LancamentosGerais> {

}
