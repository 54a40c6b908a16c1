/*
 * Data access for contact history types, inherited entirely from AbstractDAO.
 */
package br.telnerio.commons.modulo.entidade.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.TipoHistoricoContato;

public class TipoHistoricoContatoDAO extends AbstractDAO<TipoHistoricoContato> {

}
