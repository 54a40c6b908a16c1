/*
 * DAO for conhecimento series, with all behaviour inherited from AbstractDAO.
 */
package br.telnerio.commons.modulo.cte.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.conhecimento.SerieConhecimentoTransporte;

public class SerieConhecimentoTransporteDAO extends AbstractDAO<SerieConhecimentoTransporte> {

}
