package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.MetaVendaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class MetaVendaRN extends MetaVendaCommonRN {

    public static MetaVendaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MetaVendaRN.class);
    }
}
