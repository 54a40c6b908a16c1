package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.EntidadeDependenteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class EntidadeDependenteRN extends EntidadeDependenteCommonRN {

    public static EntidadeDependenteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeDependenteRN.class);
    }
}
