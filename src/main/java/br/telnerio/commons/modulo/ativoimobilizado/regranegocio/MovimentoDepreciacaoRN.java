/*
 * Adds only a getInstance that looks MovimentoDepreciacaoRN up in PoolRegraNegocio. All behaviour
 * comes from MovimentoDepreciacaoCommonRN.
 */
package br.telnerio.commons.modulo.ativoimobilizado.regranegocio;

import br.telnerio.commons.domain.regranegocio.MovimentoDepreciacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class MovimentoDepreciacaoRN extends MovimentoDepreciacaoCommonRN {

    public static MovimentoDepreciacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MovimentoDepreciacaoRN.class);
    }
}
