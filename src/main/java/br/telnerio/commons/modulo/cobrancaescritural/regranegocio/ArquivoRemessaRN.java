package br.telnerio.commons.modulo.cobrancaescritural.regranegocio;

import br.telnerio.commons.domain.regranegocio.ArquivoRemessaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ArquivoRemessaRN extends ArquivoRemessaCommonRN {

    public static ArquivoRemessaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ArquivoRemessaRN.class);
    }
}
