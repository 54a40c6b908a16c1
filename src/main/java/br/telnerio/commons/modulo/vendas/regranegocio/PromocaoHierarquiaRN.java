package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PromocaoHierarquiaCommonRN;

public class PromocaoHierarquiaRN extends PromocaoHierarquiaCommonRN {

    public static PromocaoHierarquiaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoHierarquiaRN.class);
    }
}
