package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class FilialRN extends FilialCommonRN {

    public static FilialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FilialRN.class);
    }
}
