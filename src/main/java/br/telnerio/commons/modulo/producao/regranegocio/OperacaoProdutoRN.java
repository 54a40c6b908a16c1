package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class OperacaoProdutoRN extends AbstractRegraNegocioSimplificada {

    public static OperacaoProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OperacaoProdutoRN.class);
    }
}
