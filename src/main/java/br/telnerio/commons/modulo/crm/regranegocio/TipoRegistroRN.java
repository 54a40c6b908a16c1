package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoRegistroCommonRN;

public class TipoRegistroRN extends TipoRegistroCommonRN {

    public static TipoRegistroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoRegistroRN.class);
    }
}
