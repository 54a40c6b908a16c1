package br.telnerio.commons.modulo.geradorrelatorio.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RelatorioCommonRN;

public class RelatorioRN extends RelatorioCommonRN {

    public static RelatorioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RelatorioRN.class);
    }
}
