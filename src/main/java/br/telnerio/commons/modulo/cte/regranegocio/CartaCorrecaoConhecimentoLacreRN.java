package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.domain.regranegocio.CartaCorrecaoConhecimentoLacreCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CartaCorrecaoConhecimentoLacreRN extends CartaCorrecaoConhecimentoLacreCommonRN {

    public static CartaCorrecaoConhecimentoLacreRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CartaCorrecaoConhecimentoLacreRN.class);
    }
}
