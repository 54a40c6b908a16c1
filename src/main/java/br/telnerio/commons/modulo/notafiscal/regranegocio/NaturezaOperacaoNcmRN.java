/*
 * Exposes the inherited NaturezaOperacaoNcmCommonRN behaviour under this module's type, and
 * getInstance returns the instance kept by PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoNcmCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class NaturezaOperacaoNcmRN extends NaturezaOperacaoNcmCommonRN {

    public static NaturezaOperacaoNcmRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NaturezaOperacaoNcmRN.class);
    }
}
