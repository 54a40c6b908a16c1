/*
 * Data access for OrdemServico, relying entirely on AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.OrdemServico;

public class OrdemServicoCommonDAO extends AbstractDAO<OrdemServico> {
}
