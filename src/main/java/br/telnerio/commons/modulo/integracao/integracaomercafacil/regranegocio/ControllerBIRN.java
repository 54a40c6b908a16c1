package br.telnerio.commons.modulo.integracao.integracaomercafacil.regranegocio;

import br.telnerio.commons.domain.regranegocio.ControllerBICommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ControllerBIRN extends ControllerBICommonRN {

    public static ControllerBIRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ControllerBIRN.class);
    }
}
