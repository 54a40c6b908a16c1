package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class NaturezaOperacaoEstadoRN extends NaturezaOperacaoEstadoCommonRN {

    public static NaturezaOperacaoEstadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NaturezaOperacaoEstadoRN.class);
    }
}
