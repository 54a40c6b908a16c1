/*
 * Business rule for transfer-request item write-offs. It adds only getInstance, which returns the
 * instance PoolRegraNegocio keeps for this class, so all callers share it.
 */
package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RequisicaoTransferenciaItemBaixaCommonRN;

public class RequisicaoTransferenciaItemBaixaRN extends RequisicaoTransferenciaItemBaixaCommonRN {

    public static RequisicaoTransferenciaItemBaixaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RequisicaoTransferenciaItemBaixaRN.class);
    }
}
