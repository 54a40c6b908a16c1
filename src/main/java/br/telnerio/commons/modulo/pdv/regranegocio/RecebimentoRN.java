/*
 * Exposes the shared receipt rules of RecebimentoCommonRN here, adding only a pooled getInstance
 * that is typed to this subclass.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RecebimentoCommonRN;

public class RecebimentoRN extends RecebimentoCommonRN {

    public static RecebimentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RecebimentoRN.class);
    }
}
