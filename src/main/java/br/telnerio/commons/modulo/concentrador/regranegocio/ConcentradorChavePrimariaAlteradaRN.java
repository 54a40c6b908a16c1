package br.telnerio.commons.modulo.concentrador.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConcentradorChavePrimariaAlteradaRN extends AbstractRegraNegocioSimplificada {

    public static ConcentradorChavePrimariaAlteradaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConcentradorChavePrimariaAlteradaRN.class);
    }
}
