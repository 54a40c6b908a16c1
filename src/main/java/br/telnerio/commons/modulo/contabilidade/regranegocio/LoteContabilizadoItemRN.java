package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.LoteContabilizadoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class LoteContabilizadoItemRN extends LoteContabilizadoItemCommonRN {

    public static LoteContabilizadoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LoteContabilizadoItemRN.class);
    }
}
