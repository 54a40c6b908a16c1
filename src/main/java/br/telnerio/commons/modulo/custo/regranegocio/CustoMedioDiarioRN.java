package br.telnerio.commons.modulo.custo.regranegocio;

import br.telnerio.commons.domain.regranegocio.CustoMedioDiarioCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CustoMedioDiarioRN extends CustoMedioDiarioCommonRN {

    public static CustoMedioDiarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CustoMedioDiarioRN.class);
    }
}
