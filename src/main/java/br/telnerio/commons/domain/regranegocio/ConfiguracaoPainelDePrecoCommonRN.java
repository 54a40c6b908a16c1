/*
 * Thin business-rule layer for the price panel configuration that hands every operation to
 * ConfiguracaoPainelDePrecoCommonDAO. It provides a lookup by branch and a session-based
 * population, and adds no checks of its own.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ConfiguracaoPainelDePrecoCommonDAO;
import br.telnerio.commons.domain.pojo.ConfiguracaoPainelDePreco;

public class ConfiguracaoPainelDePrecoCommonRN extends AbstractRegraNegocio<ConfiguracaoPainelDePreco, ConfiguracaoPainelDePrecoCommonDAO> {

    public ConfiguracaoPainelDePrecoCommonRN() {
        super(new ConfiguracaoPainelDePrecoCommonDAO());
    }

    /**
     * Lets the caller provide the DAO, for example one shared with other code, instead of the
     * default new instance.
     */
    public ConfiguracaoPainelDePrecoCommonRN(ConfiguracaoPainelDePrecoCommonDAO dao) {
        super(dao);
    }

    public ConfiguracaoPainelDePreco buscarPorIdFilial(Long idFilial) {
        return getDao().buscarPorIdFilial(idFilial);
    }

    /**
     * Any failure in the DAO's population reaches the caller unchanged as
     * UnicoMensagemUsuarioException.
     */
    public void popularConfiguracaoPorFilial(Sessao sessao) throws UnicoMensagemUsuarioException {
        getDao().popularConfiguracaoPorFilial(sessao);
    }

    public static ConfiguracaoPainelDePrecoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoPainelDePrecoCommonRN.class);
    }
}
