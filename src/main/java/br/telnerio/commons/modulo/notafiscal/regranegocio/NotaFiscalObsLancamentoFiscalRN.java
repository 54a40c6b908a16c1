package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.regranegocio.NotaFiscalObsLancamentoFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class NotaFiscalObsLancamentoFiscalRN extends NotaFiscalObsLancamentoFiscalCommonRN {

    public static NotaFiscalObsLancamentoFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalObsLancamentoFiscalRN.class);
    }
}
