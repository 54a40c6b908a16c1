package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SinonimoUnidadeMedidaCommonRN;

public class SinonimoUnidadeMedidaRN extends SinonimoUnidadeMedidaCommonRN {

    public static SinonimoUnidadeMedidaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SinonimoUnidadeMedidaRN.class);
    }
}
