/*
 * Adds only a pooled accessor to the common price panel configuration rule, so callers get the
 * instance kept by PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.tabelapreco.regranegocio;

import br.telnerio.commons.domain.regranegocio.ConfiguracaoPainelDePrecoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConfiguracaoPainelDePrecoRN extends ConfiguracaoPainelDePrecoCommonRN {

    public static ConfiguracaoPainelDePrecoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoPainelDePrecoRN.class);
    }
}
