package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PreferenciaUsuarioCommonRN;

public class PreferenciaUsuarioRN extends PreferenciaUsuarioCommonRN {

    public static PreferenciaUsuarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PreferenciaUsuarioRN.class);
    }
}
