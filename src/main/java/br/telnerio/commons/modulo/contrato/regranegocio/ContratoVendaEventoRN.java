package br.telnerio.commons.modulo.contrato.regranegocio;

import br.telnerio.commons.domain.regranegocio.ContratoVendaEventoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ContratoVendaEventoRN extends ContratoVendaEventoCommonRN {

    public static ContratoVendaEventoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaEventoRN.class);
    }
}
