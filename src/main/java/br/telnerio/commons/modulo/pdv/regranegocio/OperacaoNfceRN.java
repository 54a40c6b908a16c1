package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.regranegocio.OperacaoNfceCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class OperacaoNfceRN extends OperacaoNfceCommonRN {

    public static OperacaoNfceRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OperacaoNfceRN.class);
    }
}
