/*
 * Area business rules from AreaCommonRN, exposed as the pooled instance that PoolRegraNegocio
 * returns for this class.
 */
package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.domain.regranegocio.AreaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class AreaRN extends AreaCommonRN {

    public static AreaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AreaRN.class);
    }
}
