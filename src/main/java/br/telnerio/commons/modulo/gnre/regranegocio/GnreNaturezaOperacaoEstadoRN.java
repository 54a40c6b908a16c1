package br.telnerio.commons.modulo.gnre.regranegocio;

import br.telnerio.commons.domain.regranegocio.GnreNaturezaOperacaoEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class GnreNaturezaOperacaoEstadoRN extends GnreNaturezaOperacaoEstadoCommonRN {

    public static GnreNaturezaOperacaoEstadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreNaturezaOperacaoEstadoRN.class);
    }
}
