/*
 * Data access for the per-filial entries of the reconciliation configuration, using only
 * AbstractDAO's generic operations.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.integracao.ConfiguracaoConciliadoraRecebimentoFilial;

public class ConfiguracaoConciliadoraRecebimentoFilialDAO extends AbstractDAO<ConfiguracaoConciliadoraRecebimentoFilial> {
}
