/*
 * Exposes the shared item-lot rules of NotaFiscalItemLoteCommonRN through the pooled getInstance,
 * adding nothing else.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.regranegocio.NotaFiscalItemLoteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class NotaFiscalItemLoteRN extends NotaFiscalItemLoteCommonRN {

    public static NotaFiscalItemLoteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalItemLoteRN.class);
    }
}
