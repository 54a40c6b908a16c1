package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.regranegocio.ObsLancamentoFiscalComplementarCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ObsLancamentoFiscalComplementarRN extends ObsLancamentoFiscalComplementarCommonRN {

    public static ObsLancamentoFiscalComplementarRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ObsLancamentoFiscalComplementarRN.class);
    }
}
