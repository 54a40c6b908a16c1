/*
 * Reuses MensagemUsuarioItemCommonRN unchanged and adds only a getInstance that asks
 * PoolRegraNegocio for this subclass, so callers get this type back.
 */
package br.telnerio.commons.modulo.r2d2rest.regranegocio;

import br.telnerio.commons.domain.regranegocio.MensagemUsuarioItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class MensagemUsuarioItemRN extends MensagemUsuarioItemCommonRN {

    public static MensagemUsuarioItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MensagemUsuarioItemRN.class);
    }
}
