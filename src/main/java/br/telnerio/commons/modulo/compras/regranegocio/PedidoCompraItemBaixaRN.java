/*
 * Deletes PedidoCompraItemBaixa records, and offers DAO lookups of them by nota fiscal item id.
 * Deletes can be selected by pairs of purchase-order item id and idFilialOrigem, or by a list of
 * nota fiscal item ids. Each path first asks the DAO for the matching records, then passes each
 * record to the inherited excluir with the caller's Sessao.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItemBaixa;
import br.telnerio.commons.domain.regranegocio.PedidoCompraItemBaixaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.compras.dao.PedidoCompraItemBaixaDAO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PedidoCompraItemBaixaRN extends PedidoCompraItemBaixaCommonRN {

    public PedidoCompraItemBaixaRN() {
        // The DAO built here is the one getDao later casts back, so the superclass must receive
        // this exact type.
        super(new PedidoCompraItemBaixaDAO());
    }

    public static PedidoCompraItemBaixaRN getInstance() {
        // Returns the instance held by PoolRegraNegocio rather than creating a new one on each
        // call.
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoCompraItemBaixaRN.class);
    }

    public void excluirBaixasPorIdsPedidoCompraItem(Sessao sessao, Map<Long, Long> map)
            throws UnicoMensagemUsuarioException {
        if (map != null) {
            Long key;
            Long value;
            // The delete sits in the update clause, so it runs only after the body has set key and
            // value for the current entry. Keys go in as idPedidoCompraItem and values as
            // idFilialOrigem, so an entry 10→3 deletes item 10's records with origin 3. A null or
            // empty map deletes nothing.
            for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); excluirBaixasPorIdPedidoItem(sessao, value, key)) {
                Map.Entry entry = (Map.Entry) iterator.next();
                key = (Long) entry.getKey();
                value = (Long) entry.getValue();
            }
        }

    }

    private void excluirBaixasPorIdPedidoItem(Sessao sessao, Long idFilialOrigem, Long idPedidoCompraItem)
            throws UnicoMensagemUsuarioException {
        List list = getDao().buscarPorIdPedidoCompraItem(idFilialOrigem, idPedidoCompraItem);
        if (list != null) {
            PedidoCompraItemBaixa pedidoCompraItemBaixa;
            // A null list from the DAO skips deletion for this item.
            for (Iterator iterator = list.iterator(); iterator.hasNext(); excluir(pedidoCompraItemBaixa, sessao))
                pedidoCompraItemBaixa = (PedidoCompraItemBaixa) iterator.next();

        }
    }

    public void excluirBaixasPorIdsItensNotaFiscal(Sessao sessao, List<Long> list)
            throws UnicoMensagemUsuarioException {
        if (list != null) {
            Long long1;
            List list1;
            // There is one DAO query per id, and that id's records are deleted before the next id
            // is read.
            for (Iterator iterator = list.iterator(); iterator.hasNext(); excluirBaixasPorIdItemNotaFiscal(sessao, list1)) {
                long1 = (Long) iterator.next();
                list1 = getDao().buscaListaPorIdNotaFiscalItem(long1);
            }

        }
    }

    private void excluirBaixasPorIdItemNotaFiscal(Sessao sessao, List list)
            throws UnicoMensagemUsuarioException {
        // Ids that matched no records give a null or empty list, which is skipped here.
        if (!Util.listNullOrEmpty(list)) {
            PedidoCompraItemBaixa pedidoCompraItemBaixa;
            for (Iterator iterator = list.iterator(); iterator.hasNext(); excluir(pedidoCompraItemBaixa, sessao))
                pedidoCompraItemBaixa = (PedidoCompraItemBaixa) iterator.next();

        }
    }

    public PedidoCompraItemBaixa buscaPorIdNotaFiscalItem(Long idNotaFiscalItem) {
        return getDao().buscaPorIdNotaFiscalItem(idNotaFiscalItem);
    }

    public List<PedidoCompraItemBaixa> buscaListaPorIdNotaFiscalItem(Long idNotaFiscalItem) {
        return getDao().buscaListaPorIdNotaFiscalItem(idNotaFiscalItem);
    }

    public List<PedidoCompraItemBaixa> buscaPorIdsNotaFiscalItem(List<Long> idsNotaFiscalItem) {
        return getDao().buscaPorIdsNotaFiscalItem(idsNotaFiscalItem);
    }

    @Override
    public PedidoCompraItemBaixaDAO getDao() {
        // The cast holds because the constructor passed a PedidoCompraItemBaixaDAO, and it exposes
        // that DAO's specific lookups.
        return (PedidoCompraItemBaixaDAO) super.getDao();
    }
}
