package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.domain.regranegocio.ObjetoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ObjetoRN extends ObjetoCommonRN {

    public static ObjetoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ObjetoRN.class);
    }
}
