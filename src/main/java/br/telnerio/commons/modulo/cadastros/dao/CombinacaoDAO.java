/*
 * Data access for Combinacao records, inheriting every operation from AbstractDAO.
 */
package br.telnerio.commons.modulo.cadastros.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Combinacao;

public class CombinacaoDAO extends AbstractDAO<Combinacao> {

}
