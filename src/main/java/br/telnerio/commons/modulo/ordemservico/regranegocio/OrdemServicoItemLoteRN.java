/*
 * Lot rules for service-order items, inherited from the common class; getInstance returns the
 * pooled instance.
 */
package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.domain.regranegocio.OrdemServicoItemLoteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class OrdemServicoItemLoteRN extends OrdemServicoItemLoteCommonRN {

    public static OrdemServicoItemLoteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemServicoItemLoteRN.class);
    }
}
