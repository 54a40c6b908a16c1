/*
 * Gives ProdutoSimilarCommonRN a getInstance that returns the shared instance from
 * PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.regranegocio.ProdutoSimilarCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ProdutoSimilarRN extends ProdutoSimilarCommonRN {

    public static ProdutoSimilarRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoSimilarRN.class);
    }
}
