package br.telnerio.commons.modulo.conhecimento.regranegocio;

import br.telnerio.commons.domain.regranegocio.ConhecimentoEntradaNotaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConhecimentoEntradaNotaRN extends ConhecimentoEntradaNotaCommonRN {

    public static ConhecimentoEntradaNotaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoEntradaNotaRN.class);
    }
}
