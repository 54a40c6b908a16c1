/*
 * Takes over the shared CEST rules from CestCommonRN unchanged; getInstance fetches the instance
 * from PoolRegraNegocio rather than building one.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.regranegocio.CestCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CestRN extends CestCommonRN {

    public static CestRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CestRN.class);
    }
}
