/*
 * Adds no behaviour to RequisicaoCompraItemCommonRN; getInstance returns the instance that
 * PoolRegraNegocio keeps for this class instead of creating a new one.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RequisicaoCompraItemCommonRN;

public class RequisicaoCompraItemRN extends RequisicaoCompraItemCommonRN {

    public static RequisicaoCompraItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RequisicaoCompraItemRN.class);
    }
}
