/*
 * Business rule for means of transport. It adds nothing to the common rule except getInstance,
 * which returns the instance PoolRegraNegocio keeps for this class.
 */
package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.domain.regranegocio.MeioTransporteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class MeioTransporteRN extends MeioTransporteCommonRN {

    public static MeioTransporteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MeioTransporteRN.class);
    }
}
