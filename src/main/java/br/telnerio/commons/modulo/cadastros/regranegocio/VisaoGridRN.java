package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.VisaoGridCommonRN;

public class VisaoGridRN extends VisaoGridCommonRN {

    public static VisaoGridRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VisaoGridRN.class);
    }
}
