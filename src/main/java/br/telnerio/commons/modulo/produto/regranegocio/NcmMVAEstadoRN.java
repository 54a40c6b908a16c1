package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.regranegocio.NcmMVAEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class NcmMVAEstadoRN extends NcmMVAEstadoCommonRN {

    public static NcmMVAEstadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NcmMVAEstadoRN.class);
    }
}
