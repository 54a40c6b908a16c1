package br.telnerio.commons.modulo.gnre.regranegocio;

import br.telnerio.commons.domain.regranegocio.GnreDetalhamentoReceitaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class GnreDetalhamentoReceitaRN extends GnreDetalhamentoReceitaCommonRN {

    public static GnreDetalhamentoReceitaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreDetalhamentoReceitaRN.class);
    }
}
