package br.telnerio.commons.modulo.ferramentas.centralpendencias.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class PendenciaSistemaRN extends AbstractRegraNegocioSimplificada {

    public static PendenciaSistemaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PendenciaSistemaRN.class);
    }
}
