package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class InfoRN extends AbstractRegraNegocioSimplificada {

    public static InfoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InfoRN.class);
    }
}
