/*
 * Adds only a getInstance that looks RegistroAtivoImobilizadoRN up in PoolRegraNegocio. All
 * behaviour comes from RegistroAtivoImobilizadoCommonRN.
 */
package br.telnerio.commons.modulo.ativoimobilizado.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RegistroAtivoImobilizadoCommonRN;

public class RegistroAtivoImobilizadoRN extends RegistroAtivoImobilizadoCommonRN {

    public static RegistroAtivoImobilizadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RegistroAtivoImobilizadoRN.class);
    }
}
