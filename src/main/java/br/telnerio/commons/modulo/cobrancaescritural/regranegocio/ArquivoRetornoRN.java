package br.telnerio.commons.modulo.cobrancaescritural.regranegocio;

import br.telnerio.commons.domain.regranegocio.ArquivoRetornoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ArquivoRetornoRN extends ArquivoRetornoCommonRN {

    public static ArquivoRetornoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ArquivoRetornoRN.class);
    }
}
