package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.PerfilPermissaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class PerfilPermissaoRN extends PerfilPermissaoCommonRN {

    public static PerfilPermissaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PerfilPermissaoRN.class);
    }
}
