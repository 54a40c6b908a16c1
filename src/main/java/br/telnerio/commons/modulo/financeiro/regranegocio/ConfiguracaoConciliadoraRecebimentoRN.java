/*
 * Business rules for the receivables reconciler configuration, built on its DAO and shared through
 * PoolRegraNegocio. Its only addition is fetching the configuration for a session.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.integracao.ConfiguracaoConciliadoraRecebimento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.ConfiguracaoConciliadoraRecebimentoDAO;

public class ConfiguracaoConciliadoraRecebimentoRN extends AbstractRegraNegocio<ConfiguracaoConciliadoraRecebimento, ConfiguracaoConciliadoraRecebimentoDAO> {

    public ConfiguracaoConciliadoraRecebimentoRN() {
        super(new ConfiguracaoConciliadoraRecebimentoDAO());
    }

    public ConfiguracaoConciliadoraRecebimento buscarConfiguracao(Sessao sessao) {
        // Passes the session straight to the DAO, which decides which configuration applies;
        // nothing is cached here.
        return getDao().buscarConfiguracao(sessao);
    }

    public static ConfiguracaoConciliadoraRecebimentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoConciliadoraRecebimentoRN.class);
    }
}
