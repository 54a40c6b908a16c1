package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.LoteManualItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class LoteManualItemRN extends LoteManualItemCommonRN {

    public static LoteManualItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LoteManualItemRN.class);
    }
}
