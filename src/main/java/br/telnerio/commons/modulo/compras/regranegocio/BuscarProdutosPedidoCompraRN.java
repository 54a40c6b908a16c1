package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class BuscarProdutosPedidoCompraRN extends AbstractRegraNegocioSimplificada {

    public static BuscarProdutosPedidoCompraRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(BuscarProdutosPedidoCompraRN.class);
    }
}
