/*
 * Exposes the pooled instance through PoolRegraNegocio; every accounting configuration rule comes
 * unchanged from ConfiguracaoContabilidadeCommonRN.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.ConfiguracaoContabilidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConfiguracaoContabilidadeRN extends ConfiguracaoContabilidadeCommonRN {

    public static ConfiguracaoContabilidadeRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoContabilidadeRN.class);
    }
}
