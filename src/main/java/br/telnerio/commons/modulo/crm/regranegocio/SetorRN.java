/*
 * Exposes the sector rules of SetorCommonRN through the instance PoolRegraNegocio keeps for this
 * class.
 */
package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SetorCommonRN;

public class SetorRN extends SetorCommonRN {

    public static SetorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SetorRN.class);
    }
}
