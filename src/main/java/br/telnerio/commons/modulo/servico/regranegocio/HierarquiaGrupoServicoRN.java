package br.telnerio.commons.modulo.servico.regranegocio;

import br.telnerio.commons.domain.dao.HierarquiaGrupoServicoCommonDAO;
import br.telnerio.commons.domain.regranegocio.HierarquiaGrupoServicoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class HierarquiaGrupoServicoRN extends HierarquiaGrupoServicoCommonRN {

    public HierarquiaGrupoServicoRN() {
        super(new HierarquiaGrupoServicoCommonDAO());
    }

    public static HierarquiaGrupoServicoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(HierarquiaGrupoServicoRN.class);
    }
}
