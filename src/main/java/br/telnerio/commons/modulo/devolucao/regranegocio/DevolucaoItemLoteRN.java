/*
 * Exposes DevolucaoItemLoteCommonRN's rules under this module's type, adding only getInstance,
 * which fetches the shared instance from PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.devolucao.regranegocio;

import br.telnerio.commons.domain.regranegocio.DevolucaoItemLoteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class DevolucaoItemLoteRN extends DevolucaoItemLoteCommonRN {

    public static DevolucaoItemLoteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DevolucaoItemLoteRN.class);
    }
}
