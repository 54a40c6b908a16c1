/*
 * Exposes the pooled instance through PoolRegraNegocio; the history rules come unchanged from
 * HistoricoContabilCommonRN.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.HistoricoContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class HistoricoContabilRN extends HistoricoContabilCommonRN {

    public static HistoricoContabilRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(HistoricoContabilRN.class);
    }
}
