package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.domain.regranegocio.InutilizacaoCteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class InutilizacaoCteRN extends InutilizacaoCteCommonRN {

    public static InutilizacaoCteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InutilizacaoCteRN.class);
    }
}
