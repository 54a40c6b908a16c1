/*
 * DAO for the deliveries of a simplified CT-e, with every operation inherited from AbstractDAO.
 */
package br.telnerio.commons.modulo.cte.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteEntregaSimplificada;

public class ConhecimentoTransporteEntregaSimplificadaDAO extends AbstractDAO<ConhecimentoTransporteEntregaSimplificada> {

}
