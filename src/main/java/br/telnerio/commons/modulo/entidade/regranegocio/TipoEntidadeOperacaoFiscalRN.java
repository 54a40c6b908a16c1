/*
 * Pooled-instance access to the inherited entity-type fiscal operation rules, with no extra
 * behavior here.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoEntidadeOperacaoFiscalCommonRN;

public class TipoEntidadeOperacaoFiscalRN extends TipoEntidadeOperacaoFiscalCommonRN {

    public static TipoEntidadeOperacaoFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoEntidadeOperacaoFiscalRN.class);
    }
}
