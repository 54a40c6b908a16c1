package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.CepCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CepRN extends CepCommonRN {

    public static CepRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CepRN.class);
    }
}
