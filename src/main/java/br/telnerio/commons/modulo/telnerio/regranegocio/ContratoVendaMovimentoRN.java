package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ContratoVendaMovimentoRN extends AbstractRegraNegocioSimplificada {

    public static ContratoVendaMovimentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaMovimentoRN.class);
    }
}
