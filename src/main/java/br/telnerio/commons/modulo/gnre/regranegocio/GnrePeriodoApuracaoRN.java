package br.telnerio.commons.modulo.gnre.regranegocio;

import br.telnerio.commons.domain.regranegocio.GnrePeriodoApuracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class GnrePeriodoApuracaoRN extends GnrePeriodoApuracaoCommonRN {

    public static GnrePeriodoApuracaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnrePeriodoApuracaoRN.class);
    }
}
