package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.domain.regranegocio.LocalEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class LocalEstoqueRN extends LocalEstoqueCommonRN {

    public static LocalEstoqueRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LocalEstoqueRN.class);
    }
}
