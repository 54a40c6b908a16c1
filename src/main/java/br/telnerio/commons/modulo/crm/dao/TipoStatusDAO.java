/*
 * Data access for TipoStatus records, entirely through inherited AbstractDAO operations.
 */
package br.telnerio.commons.modulo.crm.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.crm.TipoStatus;

public class TipoStatusDAO extends AbstractDAO<TipoStatus> {

}
