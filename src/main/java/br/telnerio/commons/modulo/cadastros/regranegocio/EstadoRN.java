package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class EstadoRN extends EstadoCommonRN {

    public static EstadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EstadoRN.class);
    }
}
