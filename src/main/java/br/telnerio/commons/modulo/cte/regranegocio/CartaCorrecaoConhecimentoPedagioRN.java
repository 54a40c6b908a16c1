package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.domain.regranegocio.CartaCorrecaoConhecimentoPedagioCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CartaCorrecaoConhecimentoPedagioRN extends CartaCorrecaoConhecimentoPedagioCommonRN {

    public static CartaCorrecaoConhecimentoPedagioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CartaCorrecaoConhecimentoPedagioRN.class);
    }
}
