/*
 * Serial-number rules for service-order items, inherited from the common class; getInstance
 * returns the pooled instance for this class.
 */
package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.domain.regranegocio.OrdemServicoItemNumeroSerieCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class OrdemServicoItemNumeroSerieRN extends OrdemServicoItemNumeroSerieCommonRN {

    public static OrdemServicoItemNumeroSerieRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemServicoItemNumeroSerieRN.class);
    }
}
