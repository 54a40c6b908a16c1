package br.telnerio.commons.modulo.gnre.regranegocio;

import br.telnerio.commons.domain.regranegocio.GnreTipoDocumentoOrigemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class GnreTipoDocumentoOrigemRN extends GnreTipoDocumentoOrigemCommonRN {

    public static GnreTipoDocumentoOrigemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreTipoDocumentoOrigemRN.class);
    }
}
