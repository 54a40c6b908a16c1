package br.telnerio.commons.modulo.gnre.regranegocio;

import br.telnerio.commons.domain.regranegocio.GnreReceitaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class GnreReceitaRN extends GnreReceitaCommonRN {

    public static GnreReceitaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreReceitaRN.class);
    }
}
