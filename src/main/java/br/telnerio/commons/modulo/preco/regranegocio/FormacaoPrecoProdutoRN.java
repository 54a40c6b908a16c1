package br.telnerio.commons.modulo.preco.regranegocio;

import br.telnerio.commons.domain.regranegocio.FormacaoPrecoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class FormacaoPrecoProdutoRN extends FormacaoPrecoProdutoCommonRN {

    public static FormacaoPrecoProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FormacaoPrecoProdutoRN.class);
    }
}
