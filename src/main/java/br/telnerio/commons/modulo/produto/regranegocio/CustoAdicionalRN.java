package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.regranegocio.CustoAdicionalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CustoAdicionalRN extends CustoAdicionalCommonRN {

    public static CustoAdicionalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CustoAdicionalRN.class);
    }
}
