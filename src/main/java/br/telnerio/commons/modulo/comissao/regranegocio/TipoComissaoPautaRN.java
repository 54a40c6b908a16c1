package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoComissaoPautaCommonRN;

public class TipoComissaoPautaRN extends TipoComissaoPautaCommonRN {

    public static TipoComissaoPautaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoComissaoPautaRN.class);
    }
}
