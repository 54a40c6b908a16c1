package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoComissaoHierarquiaCommonRN;

public class TipoComissaoHierarquiaRN extends TipoComissaoHierarquiaCommonRN {

    public static TipoComissaoHierarquiaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoComissaoHierarquiaRN.class);
    }
}
