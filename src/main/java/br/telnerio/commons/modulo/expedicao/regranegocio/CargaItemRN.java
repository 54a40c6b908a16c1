package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.domain.regranegocio.CargaItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CargaItemRN extends CargaItemCommonRN {

    public static CargaItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CargaItemRN.class);
    }
}
