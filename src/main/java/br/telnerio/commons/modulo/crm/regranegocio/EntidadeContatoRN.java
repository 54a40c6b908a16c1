package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.regranegocio.EntidadeContatoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class EntidadeContatoRN extends EntidadeContatoCommonRN {

    public static EntidadeContatoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeContatoRN.class);
    }
}
