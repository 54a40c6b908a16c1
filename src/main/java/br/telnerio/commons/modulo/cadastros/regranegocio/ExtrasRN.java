package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.ExtrasCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ExtrasRN extends ExtrasCommonRN {

    public static ExtrasRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ExtrasRN.class);
    }
}
