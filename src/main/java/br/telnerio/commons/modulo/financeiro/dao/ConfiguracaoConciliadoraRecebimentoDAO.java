/*
 * Reads the reconciliation-service configuration. buscarConfiguracao calls buscarPor with no
 * conditions, which treats the configuration as a single record of its table.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.integracao.ConfiguracaoConciliadoraRecebimento;

public class ConfiguracaoConciliadoraRecebimentoDAO extends AbstractDAO<ConfiguracaoConciliadoraRecebimento> {

    public ConfiguracaoConciliadoraRecebimento buscarConfiguracao(Sessao sessao) {
        return buscarPor();
    }
}
