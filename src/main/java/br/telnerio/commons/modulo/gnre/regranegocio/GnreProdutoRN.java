package br.telnerio.commons.modulo.gnre.regranegocio;

import br.telnerio.commons.domain.regranegocio.GnreProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class GnreProdutoRN extends GnreProdutoCommonRN {

    public static GnreProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreProdutoRN.class);
    }
}
