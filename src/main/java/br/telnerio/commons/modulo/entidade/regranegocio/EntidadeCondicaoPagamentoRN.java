/*
 * Exposes the shared entity payment terms rules through the rule pool, with no rules of its own.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.EntidadeCondicaoPagamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class EntidadeCondicaoPagamentoRN extends EntidadeCondicaoPagamentoCommonRN {

    /**
     * Pooled instance, so callers share one object.
     */
    public static EntidadeCondicaoPagamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeCondicaoPagamentoRN.class);
    }
}
