/*
 * Generic data access for service-order billing records, inherited entirely from AbstractDAO.
 */
package br.telnerio.commons.modulo.ordemservico.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.OrdemServicoFaturamento;

public class OrdemServicoFaturamentoDAO extends AbstractDAO<OrdemServicoFaturamento> {

}
