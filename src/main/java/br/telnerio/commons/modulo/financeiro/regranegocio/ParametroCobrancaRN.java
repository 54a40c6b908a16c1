package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.domain.regranegocio.ParametroCobrancaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ParametroCobrancaRN extends ParametroCobrancaCommonRN {

    public static ParametroCobrancaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ParametroCobrancaRN.class);
    }
}
