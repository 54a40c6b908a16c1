/*
 * DAO for GrupoAtivo that adds nothing to the behaviour it inherits from AbstractDAO.
 */
package br.telnerio.commons.modulo.ativoimobilizado.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ativoimobilizado.GrupoAtivo;

public class GrupoAtivoDAO extends AbstractDAO<GrupoAtivo> {

}
