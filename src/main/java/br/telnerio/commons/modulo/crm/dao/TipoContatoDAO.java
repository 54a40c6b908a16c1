/*
 * Data access for TipoContato records, entirely through inherited AbstractDAO operations.
 */
package br.telnerio.commons.modulo.crm.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.crm.TipoContato;

public class TipoContatoDAO extends AbstractDAO<TipoContato> {

}
