package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.PerfilCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class PerfilRN extends PerfilCommonRN {

    public static PerfilRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PerfilRN.class);
    }
}
