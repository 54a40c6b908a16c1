package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoTributacaoEstadoCommonRN;

public class ProdutoTributacaoEstadoRN extends ProdutoTributacaoEstadoCommonRN {

    public static ProdutoTributacaoEstadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoTributacaoEstadoRN.class);
    }
}
