package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.regranegocio.ProdutoConsultaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ProdutoConsultaRN extends ProdutoConsultaCommonRN {

    public static ProdutoConsultaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoConsultaRN.class);
    }
}
