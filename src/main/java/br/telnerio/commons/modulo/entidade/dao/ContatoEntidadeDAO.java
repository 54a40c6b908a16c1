/*
 * Data access for entity contacts, inherited entirely from AbstractDAO.
 */
package br.telnerio.commons.modulo.entidade.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ContatoEntidade;

public class ContatoEntidadeDAO extends AbstractDAO<ContatoEntidade> {

}
