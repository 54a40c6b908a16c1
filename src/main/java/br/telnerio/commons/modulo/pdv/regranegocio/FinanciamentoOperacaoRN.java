/*
 * Exposes FinanciamentoOperacaoCommonRN to the PDV module under its own class, whose shared
 * instance getInstance takes from PoolRegraNegocio. It adds no behaviour of its own.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.regranegocio.FinanciamentoOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class FinanciamentoOperacaoRN extends FinanciamentoOperacaoCommonRN {

    public static FinanciamentoOperacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FinanciamentoOperacaoRN.class);
    }
}
