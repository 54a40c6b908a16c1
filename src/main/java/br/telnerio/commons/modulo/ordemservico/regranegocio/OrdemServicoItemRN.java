package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.domain.regranegocio.OrdemServicoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class OrdemServicoItemRN extends OrdemServicoItemCommonRN {

    public static OrdemServicoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemServicoItemRN.class);
    }
}
