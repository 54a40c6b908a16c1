/*
 * Exposes the root-cause rules of CausaRaizCommonRN through the instance that PoolRegraNegocio
 * keeps for this class.
 */
package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.regranegocio.CausaRaizCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CausaRaizRN extends CausaRaizCommonRN {

    public static CausaRaizRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CausaRaizRN.class);
    }
}
