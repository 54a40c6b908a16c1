package br.telnerio.commons.modulo.fiscal.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CstIbsCbsDetalhadaRN extends AbstractRegraNegocioSimplificada {

    public static CstIbsCbsDetalhadaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CstIbsCbsDetalhadaRN.class);
    }
}
