package br.telnerio.commons.modulo.concentrador.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConcentradorManutencaoBaseDadosRN extends AbstractRegraNegocioSimplificada {

    public static ConcentradorManutencaoBaseDadosRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConcentradorManutencaoBaseDadosRN.class);
    }
}
