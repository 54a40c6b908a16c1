package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoComissaoPautaHierarquiaCommonRN;

public class TipoComissaoPautaHierarquiaRN extends TipoComissaoPautaHierarquiaCommonRN {

    public static TipoComissaoPautaHierarquiaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoComissaoPautaHierarquiaRN.class);
    }
}
