/*
 * Takes over the shared grade rules from GradeCommonRN unchanged; getInstance fetches the instance
 * from PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.regranegocio.GradeCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class GradeRN extends GradeCommonRN {

    public static GradeRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GradeRN.class);
    }
}
