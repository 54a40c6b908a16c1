package br.telnerio.commons.modulo.geradorrelatorio.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RelatorioParametroCommonRN;

public class RelatorioParametroRN extends RelatorioParametroCommonRN {

    public static RelatorioParametroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RelatorioParametroRN.class);
    }
}
