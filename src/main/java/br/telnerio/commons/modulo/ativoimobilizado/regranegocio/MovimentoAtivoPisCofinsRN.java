/*
 * Adds only a getInstance that looks MovimentoAtivoPisCofinsRN up in PoolRegraNegocio. All
 * behaviour comes from MovimentoAtivoPisCofinsCommonRN.
 */
package br.telnerio.commons.modulo.ativoimobilizado.regranegocio;

import br.telnerio.commons.domain.regranegocio.MovimentoAtivoPisCofinsCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class MovimentoAtivoPisCofinsRN extends MovimentoAtivoPisCofinsCommonRN {

    public static MovimentoAtivoPisCofinsRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MovimentoAtivoPisCofinsRN.class);
    }
}
