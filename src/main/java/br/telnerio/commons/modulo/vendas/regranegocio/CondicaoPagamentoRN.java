package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.regranegocio.CondicaoPagamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CondicaoPagamentoRN extends CondicaoPagamentoCommonRN {

    public static CondicaoPagamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CondicaoPagamentoRN.class);
    }
}
