package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RequisicaoTransferenciaCommonRN;

public class RequisicaoTransferenciaRN extends RequisicaoTransferenciaCommonRN {

    public static RequisicaoTransferenciaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RequisicaoTransferenciaRN.class);
    }
}
