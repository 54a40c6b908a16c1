package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.PermissaoAcaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class PermissaoAcaoRN extends PermissaoAcaoCommonRN {

    public static PermissaoAcaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PermissaoAcaoRN.class);
    }
}
