/*
 * Series business rule whose behaviour all comes from SerieCommonRN; getInstance hands out the
 * pooled instance.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.regranegocio.SerieCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class SerieRN extends SerieCommonRN {

    public static SerieRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SerieRN.class);
    }
}
