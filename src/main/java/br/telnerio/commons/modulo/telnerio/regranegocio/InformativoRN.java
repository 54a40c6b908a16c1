package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class InformativoRN extends AbstractRegraNegocioSimplificada {

    public static InformativoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InformativoRN.class);
    }
}
