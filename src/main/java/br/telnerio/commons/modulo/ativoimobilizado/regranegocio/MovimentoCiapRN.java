/*
 * Adds only a getInstance that looks MovimentoCiapRN up in PoolRegraNegocio. All behaviour comes
 * from MovimentoCiapCommonRN.
 */
package br.telnerio.commons.modulo.ativoimobilizado.regranegocio;

import br.telnerio.commons.domain.regranegocio.MovimentoCiapCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class MovimentoCiapRN extends MovimentoCiapCommonRN {

    public static MovimentoCiapRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MovimentoCiapRN.class);
    }
}
