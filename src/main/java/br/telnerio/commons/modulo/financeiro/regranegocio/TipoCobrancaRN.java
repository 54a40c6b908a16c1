/*
 * Adds only a getInstance that fetches this subclass from PoolRegraNegocio, leaving all behaviour
 * to TipoCobrancaCommonRN.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.domain.regranegocio.TipoCobrancaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class TipoCobrancaRN extends TipoCobrancaCommonRN {

    public static TipoCobrancaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoCobrancaRN.class);
    }
}
