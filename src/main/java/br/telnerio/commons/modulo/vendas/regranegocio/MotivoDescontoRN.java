/*
 * Gives the pooled MotivoDescontoRN instance; all discount-reason rules come from
 * MotivoDescontoCommonRN.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.regranegocio.MotivoDescontoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class MotivoDescontoRN extends MotivoDescontoCommonRN {

    public static MotivoDescontoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MotivoDescontoRN.class);
    }
}
