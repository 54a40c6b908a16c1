package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoComissaoPautaProdutoCommonRN;

public class TipoComissaoPautaProdutoRN extends TipoComissaoPautaProdutoCommonRN {

    public static TipoComissaoPautaProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoComissaoPautaProdutoRN.class);
    }
}
