/*
 * Business rule for TEF change records, adding only the pooled instance accessor to the common
 * rule.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TrocoTefCommonRN;

public class TrocoTefRN extends TrocoTefCommonRN {

    public static TrocoTefRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TrocoTefRN.class);
    }
}
