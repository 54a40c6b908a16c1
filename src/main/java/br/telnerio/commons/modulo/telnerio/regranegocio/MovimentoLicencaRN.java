package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class MovimentoLicencaRN extends AbstractRegraNegocioSimplificada {

    public static MovimentoLicencaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MovimentoLicencaRN.class);
    }
}
