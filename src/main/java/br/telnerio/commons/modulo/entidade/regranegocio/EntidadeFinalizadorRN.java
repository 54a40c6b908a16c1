package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.EntidadeFinalizadorCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class EntidadeFinalizadorRN extends EntidadeFinalizadorCommonRN {

    public static EntidadeFinalizadorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeFinalizadorRN.class);
    }
}
