package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.regranegocio.IbptCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class IbptRN extends IbptCommonRN {

    public static IbptRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(IbptRN.class);
    }
}
