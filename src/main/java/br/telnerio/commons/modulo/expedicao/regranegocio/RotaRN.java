package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;

public class RotaRN extends RotaCommonRN {

    public static RotaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RotaRN.class);
    }
}
