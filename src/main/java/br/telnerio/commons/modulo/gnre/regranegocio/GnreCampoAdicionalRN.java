package br.telnerio.commons.modulo.gnre.regranegocio;

import br.telnerio.commons.domain.regranegocio.GnreCampoAdicionalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class GnreCampoAdicionalRN extends GnreCampoAdicionalCommonRN {

    public static GnreCampoAdicionalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreCampoAdicionalRN.class);
    }
}
