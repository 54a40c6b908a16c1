package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class TipoProblemaRN extends AbstractRegraNegocioSimplificada {

    public static TipoProblemaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoProblemaRN.class);
    }
}
