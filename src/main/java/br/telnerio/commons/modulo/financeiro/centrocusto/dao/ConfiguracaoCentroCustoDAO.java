/*
 * Subclasses ConfiguracaoCentroCustoCommonDAO without adding any members.
 */
package br.telnerio.commons.modulo.financeiro.centrocusto.dao;

import br.telnerio.commons.domain.dao.ConfiguracaoCentroCustoCommonDAO;

public class ConfiguracaoCentroCustoDAO extends ConfiguracaoCentroCustoCommonDAO {
}
