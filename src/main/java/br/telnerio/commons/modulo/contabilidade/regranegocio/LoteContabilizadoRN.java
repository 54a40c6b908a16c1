package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.LoteContabilizadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class LoteContabilizadoRN extends LoteContabilizadoCommonRN {

    public static LoteContabilizadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LoteContabilizadoRN.class);
    }
}
