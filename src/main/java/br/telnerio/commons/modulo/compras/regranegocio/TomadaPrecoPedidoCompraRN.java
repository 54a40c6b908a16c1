/*
 * Forwards lookups on TomadaPrecoPedidoCompra records to the DAO created in its constructor and
 * returned by getDao(). Callers can reach it through getInstance(), which asks PoolRegraNegocio
 * for the instance instead of constructing one. Only buscaIdPedidoCompra adds logic, unwrapping a
 * single record into its purchase-order id.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.domain.pojo.compras.TomadaPrecoPedidoCompra;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.compras.dao.TomadaPrecoPedidoCompraDAO;

import java.util.List;
import java.util.Map;

public class TomadaPrecoPedidoCompraRN extends AbstractRegraNegocio<TomadaPrecoPedidoCompra, TomadaPrecoPedidoCompraDAO> {
    public TomadaPrecoPedidoCompraRN() {
        super(new TomadaPrecoPedidoCompraDAO());
    }

    public static TomadaPrecoPedidoCompraRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TomadaPrecoPedidoCompraRN.class);
    }

    /**
     * Returns null both when the DAO finds no record for idTomadaPreco and when the found record's
     * getIdPedidoCompra() is itself null, so callers cannot tell those two cases apart.
     */
    public Long buscaIdPedidoCompra(Long idTomadaPreco) {
        TomadaPrecoPedidoCompra pedidoCompra;
        if ((pedidoCompra = getDao().buscarPorIdTomadaPreco(idTomadaPreco)) != null) {
            return pedidoCompra.getIdPedidoCompra();
        }
        return null;
    }

    public boolean existePedidoCompraVinvulado(Long idPedidoCompra) {
        return getDao().existePedidoCompraVinvulado(idPedidoCompra);
    }

    public List<TomadaPrecoPedidoCompra> buscaPorIdPedidoCompra(Long idPedidoCompra) {
        return getDao().buscaPorIdPedidoCompra(idPedidoCompra);
    }

    public List<Long> buscaListaIdsPedidoCompra(List<Long> idsPedidoCompra) {
        return getDao().buscaListaIdsPedidoCompra(idsPedidoCompra);
    }

    public Map<Long, Long> buscaMapIdsPedidoCompra(List<Long> idsPedidoCompra) {
        return getDao().buscaMapIdsPedidoCompra(idsPedidoCompra);
    }
}
