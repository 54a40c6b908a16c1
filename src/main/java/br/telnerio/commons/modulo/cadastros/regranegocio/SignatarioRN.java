package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SignatarioCommonRN;

public class SignatarioRN extends SignatarioCommonRN {

    public static SignatarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SignatarioRN.class);
    }
}
