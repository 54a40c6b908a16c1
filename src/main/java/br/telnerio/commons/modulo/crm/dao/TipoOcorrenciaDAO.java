/*
 * Data access for TipoOcorrencia records, entirely through inherited AbstractDAO operations.
 */
package br.telnerio.commons.modulo.crm.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.crm.TipoOcorrencia;

public class TipoOcorrenciaDAO extends AbstractDAO<TipoOcorrencia> {

}
