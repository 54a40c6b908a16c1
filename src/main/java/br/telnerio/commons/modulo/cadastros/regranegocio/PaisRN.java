/*
 * Business rules for countries. Callers get the pooled shared instance, and all behaviour comes
 * from PaisCommonRN.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.PaisCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class PaisRN extends PaisCommonRN {

    public static PaisRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PaisRN.class);
    }
}
