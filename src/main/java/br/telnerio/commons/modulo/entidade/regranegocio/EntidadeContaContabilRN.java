package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.EntidadeContaContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class EntidadeContaContabilRN extends EntidadeContaContabilCommonRN {

    public static EntidadeContaContabilRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeContaContabilRN.class);
    }
}
