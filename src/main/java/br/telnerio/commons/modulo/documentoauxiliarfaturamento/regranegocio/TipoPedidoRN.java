package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoPedidoCommonRN;

public class TipoPedidoRN extends TipoPedidoCommonRN {

    public static TipoPedidoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoPedidoRN.class);
    }
}
