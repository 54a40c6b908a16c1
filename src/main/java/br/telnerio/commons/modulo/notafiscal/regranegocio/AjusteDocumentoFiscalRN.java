/*
 * Adds nothing to AjusteDocumentoFiscalCommonRN. getInstance returns the instance that
 * PoolRegraNegocio holds for this class.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.regranegocio.AjusteDocumentoFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class AjusteDocumentoFiscalRN extends AjusteDocumentoFiscalCommonRN {

    public static AjusteDocumentoFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AjusteDocumentoFiscalRN.class);
    }
}
