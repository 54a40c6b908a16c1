package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.domain.regranegocio.HistoricoEntregaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class HistoricoEntregaRN extends HistoricoEntregaCommonRN {

    public static HistoricoEntregaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(HistoricoEntregaRN.class);
    }
}
