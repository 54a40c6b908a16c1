package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.domain.regranegocio.CartaCorrecaoConhecimentoComponenteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CartaCorrecaoConhecimentoComponenteRN extends CartaCorrecaoConhecimentoComponenteCommonRN {

    public static CartaCorrecaoConhecimentoComponenteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CartaCorrecaoConhecimentoComponenteRN.class);
    }
}
