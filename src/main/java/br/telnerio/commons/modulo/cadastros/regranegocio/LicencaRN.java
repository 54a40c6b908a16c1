/*
 * Business rules for licences. Callers get the shared instance from the rule pool, and all
 * behaviour is inherited from LicencaCommonRN.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.LicencaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class LicencaRN extends LicencaCommonRN {

    public static LicencaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LicencaRN.class);
    }
}
