package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoComissaoFaixaDescontoCommonRN;

public class TipoComissaoFaixaDescontoRN extends TipoComissaoFaixaDescontoCommonRN {

    public static TipoComissaoFaixaDescontoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoComissaoFaixaDescontoRN.class);
    }
}
