/*
 * Exposes DevolucaoItemCommonRN's rules under this module's type, adding only getInstance, which
 * fetches the shared instance from PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.devolucao.regranegocio;

import br.telnerio.commons.domain.regranegocio.DevolucaoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class DevolucaoItemRN extends DevolucaoItemCommonRN {

    public static DevolucaoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DevolucaoItemRN.class);
    }
}
