package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.PermissaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class PermissaoRN extends PermissaoCommonRN {

    public static PermissaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PermissaoRN.class);
    }
}
