/*
 * Business rule for the MVA table, with all behaviour inherited from TabelaMVACommonRN and the
 * instance served by PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.regranegocio.TabelaMVACommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class TabelaMVARN extends TabelaMVACommonRN {

    public static TabelaMVARN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TabelaMVARN.class);
    }
}
