package br.telnerio.commons.modulo.evlarix.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ItemCombinadoRN extends AbstractRegraNegocioSimplificada {

    public static ItemCombinadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ItemCombinadoRN.class);
    }
}
