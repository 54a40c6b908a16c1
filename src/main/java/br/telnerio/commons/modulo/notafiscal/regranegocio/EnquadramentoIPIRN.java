/*
 * Exposes the inherited EnquadramentoIPICommonRN behaviour under this module's type, and
 * getInstance returns the instance kept by PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.regranegocio.EnquadramentoIPICommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class EnquadramentoIPIRN extends EnquadramentoIPICommonRN {

    public static EnquadramentoIPIRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EnquadramentoIPIRN.class);
    }
}
