/*
 * Gives the pooled NaoVendaRN instance; all of its rules come from NaoVendaCommonRN unchanged.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.regranegocio.NaoVendaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class NaoVendaRN extends NaoVendaCommonRN {

    public static NaoVendaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NaoVendaRN.class);
    }
}
