/*
 * Exposes SemaforoCommonRN behaviour to this module through getInstance, which returns the
 * instance held by PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.ferramentas.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SemaforoCommonRN;

public class SemaforoRN extends SemaforoCommonRN {

    public static SemaforoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SemaforoRN.class);
    }
}
