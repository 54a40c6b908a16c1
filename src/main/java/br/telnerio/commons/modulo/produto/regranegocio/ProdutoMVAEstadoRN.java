package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoMVAEstadoCommonRN;

public class ProdutoMVAEstadoRN extends ProdutoMVAEstadoCommonRN {

    public static ProdutoMVAEstadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoMVAEstadoRN.class);
    }
}
