package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.PeriodoContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class PeriodoContabilRN extends PeriodoContabilCommonRN {

    public static PeriodoContabilRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PeriodoContabilRN.class);
    }
}
