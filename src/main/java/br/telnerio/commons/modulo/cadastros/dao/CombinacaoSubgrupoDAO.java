/*
 * Data access for CombinacaoSubgrupo records, inheriting every operation from AbstractDAO.
 */
package br.telnerio.commons.modulo.cadastros.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.CombinacaoSubgrupo;

public class CombinacaoSubgrupoDAO extends AbstractDAO<CombinacaoSubgrupo> {

}
