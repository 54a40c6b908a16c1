package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.domain.regranegocio.EventoFinanceiroOrigemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class EventoFinanceiroOrigemRN extends EventoFinanceiroOrigemCommonRN {

    public static EventoFinanceiroOrigemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EventoFinanceiroOrigemRN.class);
    }
}
