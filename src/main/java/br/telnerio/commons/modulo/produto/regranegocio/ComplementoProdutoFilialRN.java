package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.regranegocio.ComplementoProdutoFilialCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ComplementoProdutoFilialRN extends ComplementoProdutoFilialCommonRN {

    public static ComplementoProdutoFilialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ComplementoProdutoFilialRN.class);
    }
}
