package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class DRE2RN extends AbstractRegraNegocioSimplificada {

    public static DRE2RN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DRE2RN.class);
    }
}
