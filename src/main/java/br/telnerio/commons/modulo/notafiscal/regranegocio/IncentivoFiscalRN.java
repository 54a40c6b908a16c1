/*
 * Exposes the inherited IncentivoFiscalCommonRN behaviour under this module's type, and
 * getInstance returns the instance kept by PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.regranegocio.IncentivoFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class IncentivoFiscalRN extends IncentivoFiscalCommonRN {

    public static IncentivoFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(IncentivoFiscalRN.class);
    }
}
