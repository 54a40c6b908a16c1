package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.domain.regranegocio.AnaliseCompraItemPedidoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class AnaliseCompraItemPedidoRN extends AnaliseCompraItemPedidoCommonRN {

    public static AnaliseCompraItemPedidoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AnaliseCompraItemPedidoRN.class);
    }
}
