package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.domain.regranegocio.CargaDocumentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CargaDocumentoRN extends CargaDocumentoCommonRN {

    public static CargaDocumentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CargaDocumentoRN.class);
    }
}
