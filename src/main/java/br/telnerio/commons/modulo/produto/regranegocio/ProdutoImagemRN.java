package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ProdutoImagemRN extends ProdutoImagemCommonRN {

    public static ProdutoImagemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoImagemRN.class);
    }
}
