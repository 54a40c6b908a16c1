/*
 * Adds only a getInstance that looks BemRN up in PoolRegraNegocio. All rules come from
 * BemCommonRN.
 */
package br.telnerio.commons.modulo.ativoimobilizado.regranegocio;

import br.telnerio.commons.domain.regranegocio.BemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class BemRN extends BemCommonRN {

    public static BemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(BemRN.class);
    }
}
