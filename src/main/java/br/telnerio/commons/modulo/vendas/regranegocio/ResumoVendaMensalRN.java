package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ResumoVendaMensalRN extends AbstractRegraNegocioSimplificada {

    public static ResumoVendaMensalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ResumoVendaMensalRN.class);
    }
}
