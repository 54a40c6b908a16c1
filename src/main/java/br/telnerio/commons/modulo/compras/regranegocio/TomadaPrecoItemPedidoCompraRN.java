/*
 * Forwards each lookup on TomadaPrecoItemPedidoCompra records to the DAO built in its constructor
 * and reached through getDao(). Only buscaListaIdsPedidoCompraItem adds logic of its own,
 * narrowing the given item list before the query.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItem;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItemPedidoCompra;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.compras.dao.TomadaPrecoItemPedidoCompraDAO;

import java.util.List;
import java.util.stream.Collectors;

public class TomadaPrecoItemPedidoCompraRN extends AbstractRegraNegocio<TomadaPrecoItemPedidoCompra, TomadaPrecoItemPedidoCompraDAO> {
    public TomadaPrecoItemPedidoCompraRN() {
        super(new TomadaPrecoItemPedidoCompraDAO());
    }

    public static TomadaPrecoItemPedidoCompraRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TomadaPrecoItemPedidoCompraRN.class);
    }

    public Long buscaIdPedidoCompraItem(Long idTomadaPrecoItem, Long idPedidoCompraItem) {
        return getDao().buscaIdPedidoCompraItem(idTomadaPrecoItem, idPedidoCompraItem);
    }

    public List<TomadaPrecoItemPedidoCompra> buscarPorIdPedidoCompraItem(Long idPedidoCompraItem) {
        return getDao().buscarPorIdPedidoCompraItem(idPedidoCompraItem);
    }

    /**
     * Only items whose isEscolhido() is true are kept, and the value passed on is each one's
     * getIdTomadaPreco(); e.g. three items with two chosen send a two-element list to the DAO. A
     * null list throws NullPointerException at stream(), while an empty or all-unchosen list sends
     * an empty list.
     */
    public List<Long> buscaListaIdsPedidoCompraItem(List<TomadaPrecoItem> tomadaPrecoItens) {
        return getDao().buscaListaIdsPedidoCompraItem(tomadaPrecoItens.stream().filter(TomadaPrecoItem::isEscolhido).map(TomadaPrecoItem::getIdTomadaPreco).collect(Collectors.toList()));
    }
}
