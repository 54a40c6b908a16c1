package br.telnerio.commons.modulo.ativoimobilizado.regranegocio;

import br.telnerio.commons.domain.regranegocio.ComponenteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ComponenteRN extends ComponenteCommonRN {

    public static ComponenteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ComponenteRN.class);
    }
}
