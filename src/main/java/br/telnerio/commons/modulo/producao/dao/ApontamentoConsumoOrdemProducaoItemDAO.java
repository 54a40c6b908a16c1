/*
 * Persists ApontamentoConsumoOrdemProducaoItem records using only the operations inherited from
 * AbstractDAO.
 */
package br.telnerio.commons.modulo.producao.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.producao.ApontamentoConsumoOrdemProducaoItem;

public class ApontamentoConsumoOrdemProducaoItemDAO extends AbstractDAO<ApontamentoConsumoOrdemProducaoItem> {

}
