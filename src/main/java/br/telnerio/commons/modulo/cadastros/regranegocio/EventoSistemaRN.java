/*
 * Accessor for system-event rules. Everything comes from EventoSistemaCommonRN through the
 * instance PoolRegraNegocio holds.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.EventoSistemaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class EventoSistemaRN extends EventoSistemaCommonRN {

    public static EventoSistemaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EventoSistemaRN.class);
    }
}
