package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SaldoFiscalCommonRN;

public class SaldoFiscalRN extends SaldoFiscalCommonRN {

    public static SaldoFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoFiscalRN.class);
    }
}
