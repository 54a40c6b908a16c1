package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.regranegocio.EcfCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class EcfRN extends EcfCommonRN {

    public static EcfRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EcfRN.class);
    }
}
