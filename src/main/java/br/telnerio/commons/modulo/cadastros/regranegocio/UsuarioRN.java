package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;

public class UsuarioRN extends UsuarioCommonRN {

    public static UsuarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(UsuarioRN.class);
    }
}
