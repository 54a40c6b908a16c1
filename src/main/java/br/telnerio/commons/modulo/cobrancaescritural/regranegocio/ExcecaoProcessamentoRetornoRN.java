/*
 * Exposes the return-processing exception rule through the shared rule pool, adding nothing beyond
 * the inherited common rule behaviour.
 */
package br.telnerio.commons.modulo.cobrancaescritural.regranegocio;

import br.telnerio.commons.domain.regranegocio.ExcecaoProcessamentoRetornoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ExcecaoProcessamentoRetornoRN extends ExcecaoProcessamentoRetornoCommonRN {

    public static ExcecaoProcessamentoRetornoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ExcecaoProcessamentoRetornoRN.class);
    }
}
