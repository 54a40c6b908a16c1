/*
 * Exposes the shared note variation rules of NotaFiscalVariacaoCommonRN through the pooled
 * getInstance, adding nothing else.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.regranegocio.NotaFiscalVariacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class NotaFiscalVariacaoRN extends NotaFiscalVariacaoCommonRN {

    public static NotaFiscalVariacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalVariacaoRN.class);
    }
}
