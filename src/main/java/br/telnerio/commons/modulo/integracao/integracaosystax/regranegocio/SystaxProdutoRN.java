/*
 * Exposes the shared tax-integration product rule under this module's type, always taken from the
 * rule pool.
 */
package br.telnerio.commons.modulo.integracao.integracaosystax.regranegocio;

import br.telnerio.commons.domain.regranegocio.SystaxProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class SystaxProdutoRN extends SystaxProdutoCommonRN {

    public static SystaxProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SystaxProdutoRN.class);
    }
}
