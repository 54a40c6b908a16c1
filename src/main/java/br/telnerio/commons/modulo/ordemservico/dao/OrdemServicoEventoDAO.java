/*
 * Generic data access for service-order events, inherited wholly from AbstractDAO.
 */
package br.telnerio.commons.modulo.ordemservico.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.OrdemServicoEvento;

public class OrdemServicoEventoDAO extends AbstractDAO<OrdemServicoEvento> {

}
