package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class LicencaClienteFinalRN extends AbstractRegraNegocioSimplificada {

    public static LicencaClienteFinalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LicencaClienteFinalRN.class);
    }
}
