/*
 * Data access for OrcamentoFaturamento; all behaviour comes from AbstractFaturamentoDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;

public class OrcamentoFaturamentoCommonDAO extends AbstractFaturamentoDAO<OrcamentoFaturamento> {
}
