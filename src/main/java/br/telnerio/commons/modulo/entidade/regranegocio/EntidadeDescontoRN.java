package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.EntidadeDescontoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class EntidadeDescontoRN extends EntidadeDescontoCommonRN {

    public static EntidadeDescontoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeDescontoRN.class);
    }
}
