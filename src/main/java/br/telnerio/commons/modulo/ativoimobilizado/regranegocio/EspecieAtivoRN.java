package br.telnerio.commons.modulo.ativoimobilizado.regranegocio;

import br.telnerio.commons.domain.regranegocio.EspecieAtivoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

/**
 * Adds only a getInstance that looks EspecieAtivoRN up in PoolRegraNegocio. All behaviour comes
 * from EspecieAtivoCommonRN.
 */
public class EspecieAtivoRN extends EspecieAtivoCommonRN {

    public static EspecieAtivoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EspecieAtivoRN.class);
    }
}
