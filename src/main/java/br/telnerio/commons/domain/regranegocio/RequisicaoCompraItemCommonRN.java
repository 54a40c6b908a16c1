/*
 * Business rules for purchase requisition items, handled in bulk per requisition id by the write
 * methods. Inserting items numbers them, opens them and, for items tied to a transfer requisition
 * item, records a SAIDA entry; deleting first removes those entries, then the items. Both paths
 * collect the linked transfer item ids and pass them to RequisicaoTransferenciaCommonRN so
 * transfer statuses follow. The remaining methods pass queries straight to the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.RequisicaoCompraItemCommonDAO;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.modulo.expedicao.regranegocio.RequisicaoTransferenciaItemBaixaRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequisicaoCompraItemCommonRN extends AbstractRegraNegocio<RequisicaoCompraItem, RequisicaoCompraItemCommonDAO> {

    public RequisicaoCompraItemCommonRN() {
        super(new RequisicaoCompraItemCommonDAO());
    }

    public RequisicaoCompraItemCommonRN(RequisicaoCompraItemCommonDAO dao) {
        super(dao);
    }

    /**
     * A null list from the DAO does nothing. Items with a null or zero transfer item id are
     * deleted directly; linked ones have their entries removed through
     * RequisicaoTransferenciaItemBaixaRN, one call per item, before the item itself is deleted.
     * The flag lets a caller skip the status refresh, as gravar does on update before
     * re-inserting.
     */
    public void excluirPorIdRequisicaoCompra(Sessao sessao, Long id, boolean atualizarStatusRequisicaoTransferencia) throws UnicoMensagemUsuarioException {
        List<RequisicaoCompraItem> itens = getDao().buscarListaPorIdRequisicaoCompra(id);
        if (itens != null) {
            List<Long> idsRequisicaoTransferencia = new ArrayList<Long>();
            for (RequisicaoCompraItem item : itens) {
                if (!Util.longNullOuZero(item.getIdRequisicaoTransferenciaItem())) {
                    idsRequisicaoTransferencia.add(item.getIdRequisicaoTransferenciaItem());
                    RequisicaoTransferenciaItemBaixaRN.getInstance().excluirBaixasPorIdsItensRequisicaoCompra(sessao, Arrays.asList(item.getId()));
                }
                excluir(item, sessao);
            }
            // The collected list holds one entry per linked item, so a transfer item can appear
            // more than once.
            if (atualizarStatusRequisicaoTransferencia && !Util.listNullOrEmpty(idsRequisicaoTransferencia)) {
                RequisicaoTransferenciaCommonRN.getInstance().atualizarStatusRequisicaoTransferencia(sessao, idsRequisicaoTransferencia);
            }
        }
    }

    /**
     * Items are taken in list order and numbered from 1, so three items get 1, 2 and 3. Every item
     * is bound to the given requisition and set ABERTO before insertion, overwriting any earlier
     * number or status. A null list does nothing.
     */
    public void gravarItens(Sessao sessao, List<RequisicaoCompraItem> itens, Long idRequisicaoCompra) throws UnicoMensagemUsuarioException {
        if (itens != null) {
            List<Long> idsRequisicaoTransferencia = new ArrayList<Long>();
            int nr_item = 0;
            for (RequisicaoCompraItem item : itens) {
                nr_item++;
                item.setNrItem(nr_item);
                item.setIdRequisicaoCompra(idRequisicaoCompra);
                item.setStatusItem(StatusRequisicaoCompraItem.ABERTO);
                incluir(item, sessao);

                if (!Util.longNullOuZero(item.getIdRequisicaoTransferenciaItem())) {
                    idsRequisicaoTransferencia.add(item.getIdRequisicaoTransferenciaItem());
                    // Runs after incluir, so item.getId() is read once the item has been inserted;
                    // the SAIDA entry carries the item's quantity and variations.
                    RequisicaoTransferenciaItemBaixaCommonRN.getInstance().incluirLancamentoEntradaSaida(
                            sessao, item.getIdRequisicaoTransferenciaItem(), TipoMovimento.SAIDA, null, item.getId(),
                            item.getQuantidade(), item.getVariacoes());
                }
            }

            // Statuses are refreshed in a single call for all linked items, and only if at least
            // one was found.
            if (!Util.listNullOrEmpty(idsRequisicaoTransferencia)) {
                RequisicaoTransferenciaCommonRN.getInstance().atualizarStatusRequisicaoTransferencia(sessao, idsRequisicaoTransferencia);
            }
        }
    }

    public List<RequisicaoCompraItem> buscarPorPedidoCompraItem(Long idPedidoItem) {
        return getDao().buscarPorPedidoCompraItem(idPedidoItem);
    }

    public List<RequisicaoCompraItem> buscarListaPorIdRequisicaoCompra(Long idRequisicaoCompra) {
        return getDao().buscarListaPorIdRequisicaoCompra(idRequisicaoCompra);
    }

    public List<RequisicaoCompraItem> buscarPorProdutoCotacao(Long idProdutoCotacao) {
        return getDao().buscarPorProdutoCotacao(idProdutoCotacao);
    }

    /**
     * Varargs overload that passes several cotacao product ids to the DAO in one call.
     */
    public List<RequisicaoCompraItem> buscarPorProdutoCotacao(Long... idsProdutoCotacao) {
        return getDao().buscarPorProdutoCotacao(idsProdutoCotacao);
    }

    public BigDecimal buscarQuantidadePorIdProduto(Long idProduto, Long idFilial) {
        return getDao().buscarQuantidadePorIdProduto(idProduto, idFilial);
    }

    public List<RequisicaoCompraItem> buscarItensRequisicaoPendentes(List<Long> idsRequisicao, LocalDate dataInicial, LocalDate dataFinal) {
        return getDao().buscaItensRequisicaoPendentes(idsRequisicao, dataInicial, dataFinal);
    }

    /**
     * RequisicaoCompraCommonRN uses this to decide whether a requisition can be marked PROCESSADA.
     */
    public boolean isRequisicaoPossuiItensPendentes(Long idRequisicaoCompra) {
        return getDao().isRequisicaoPossuiItensPendentes(idRequisicaoCompra);
    }

    /**
     * Returns the pooled instance held by PoolRegraNegocio.
     */
    public static RequisicaoCompraItemCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RequisicaoCompraItemCommonRN.class);
    }
}
