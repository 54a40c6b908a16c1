/*
 * Generic data access for problem types, inherited wholly from AbstractDAO.
 */
package br.telnerio.commons.modulo.ordemservico.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.TipoProblema;

public class TipoProblemaDAO extends AbstractDAO<TipoProblema> {

}
