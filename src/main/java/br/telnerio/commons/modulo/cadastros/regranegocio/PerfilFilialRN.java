package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.PerfilFilialCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class PerfilFilialRN extends PerfilFilialCommonRN {

    public static PerfilFilialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PerfilFilialRN.class);
    }
}
