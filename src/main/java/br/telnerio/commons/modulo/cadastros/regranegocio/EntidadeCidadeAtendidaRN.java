/*
 * Accessor for the served-city rules. All behaviour is inherited from
 * EntidadeCidadeAtendidaCommonRN, and getInstance returns the instance PoolRegraNegocio holds for
 * this class.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.EntidadeCidadeAtendidaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class EntidadeCidadeAtendidaRN extends EntidadeCidadeAtendidaCommonRN {

    public static EntidadeCidadeAtendidaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeCidadeAtendidaRN.class);
    }
}
