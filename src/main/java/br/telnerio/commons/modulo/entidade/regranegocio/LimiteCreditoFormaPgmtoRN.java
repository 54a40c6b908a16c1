package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.LimiteCreditoFormaPgmtoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class LimiteCreditoFormaPgmtoRN extends LimiteCreditoFormaPgmtoCommonRN {

    public static LimiteCreditoFormaPgmtoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LimiteCreditoFormaPgmtoRN.class);
    }
}
