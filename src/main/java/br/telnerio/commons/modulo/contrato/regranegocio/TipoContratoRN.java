package br.telnerio.commons.modulo.contrato.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoContratoCommonRN;

public class TipoContratoRN extends TipoContratoCommonRN {

    public static TipoContratoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoContratoRN.class);
    }
}
