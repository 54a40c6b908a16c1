package br.telnerio.commons.modulo.ifood.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class TokenIfoodRN extends AbstractRegraNegocioSimplificada {

    public static TokenIfoodRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TokenIfoodRN.class);
    }
}
