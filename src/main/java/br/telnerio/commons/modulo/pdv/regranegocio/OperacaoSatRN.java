package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.regranegocio.OperacaoSatCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class OperacaoSatRN extends OperacaoSatCommonRN {

    public static OperacaoSatRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OperacaoSatRN.class);
    }
}
