package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class EcfAutorizadaHistoricoRN extends AbstractRegraNegocioSimplificada {

    public static EcfAutorizadaHistoricoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EcfAutorizadaHistoricoRN.class);
    }
}
