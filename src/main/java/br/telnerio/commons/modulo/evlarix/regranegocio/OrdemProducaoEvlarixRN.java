package br.telnerio.commons.modulo.evlarix.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class OrdemProducaoEvlarixRN extends AbstractRegraNegocioSimplificada {

    public static OrdemProducaoEvlarixRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemProducaoEvlarixRN.class);
    }
}
