/*
 * Gives pooled access to manual-batch rules; all behaviour comes from LoteManualCommonRN.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.LoteManualCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class LoteManualRN extends LoteManualCommonRN {

    public static LoteManualRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LoteManualRN.class);
    }
}
