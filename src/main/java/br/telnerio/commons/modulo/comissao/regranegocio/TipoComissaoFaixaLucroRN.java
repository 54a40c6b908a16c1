package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoComissaoFaixaLucroCommonRN;

public class TipoComissaoFaixaLucroRN extends TipoComissaoFaixaLucroCommonRN {

    public static TipoComissaoFaixaLucroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoComissaoFaixaLucroRN.class);
    }
}
