package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CidadeRN extends CidadeCommonRN {

    public static CidadeRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CidadeRN.class);
    }
}
