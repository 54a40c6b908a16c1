package br.telnerio.commons.modulo.goomer.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class TokenGoomerRN extends AbstractRegraNegocioSimplificada {

    public static TokenGoomerRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TokenGoomerRN.class);
    }
}
