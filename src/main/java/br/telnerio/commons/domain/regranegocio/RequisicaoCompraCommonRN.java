/*
 * Business rules for purchase requisitions: a header record whose items are stored through
 * RequisicaoCompraItemCommonRN. gravar dispatches on the operation code, setting status, code and
 * branch on insert and rewriting the whole item set on update, while excluir removes the header
 * and then its items. Requisitions can also be built from order or DAV items, keeping only the
 * quantity that exceeds the branch's stock. The status helpers load each requisition by id and
 * persist the new status, and instances come from PoolRegraNegocio via getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import java.util.Set;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.RequisicaoCompraCommonDAO;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompra;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoCompra;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RequisicaoCompraCommonRN extends AbstractRegraNegocio<RequisicaoCompra, RequisicaoCompraCommonDAO> {

    public RequisicaoCompraCommonRN() {
        super(new RequisicaoCompraCommonDAO());
    }

    public RequisicaoCompraCommonRN(RequisicaoCompraCommonDAO dao) {
        super(dao);
    }

    /**
     * Builds the list grid from five columns: the first has width 0 and a false flag, the others
     * have widths 40, 200, 100 and 50. It adds a default reference and a default condition that
     * keeps only rows equal to the session's branch id, and enables row checkboxes.
     */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> lc = new ArrayList<ColunaSQL>();
        lc.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        lc.add(new ColunaSQL("", XorStringDecoderB.decode(""), 40, true));
        lc.add(new ColunaSQL(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), 200, true,
                new String[]{XorStringDecoderB.decode("")}));
        lc.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        lc.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        GridControler grid = new GridControler(sessao, this, lc);
        Referencia ref = new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        grid.addReferenciaDefault(ref);
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
        grid.setUsarCheckbox(true);
        return grid;
    }

    /**
     * Checks the transaction start before deleting, then removes the header through the base class
     * and deletes its items with true, so the statuses of linked transfer requisitions are
     * refreshed.
     */
    @Override
    public void excluir(RequisicaoCompra t, Sessao sessao) throws UnicoMensagemUsuarioException {
        verificaInicioTransacao();
        super.excluir(t, sessao);
        RequisicaoCompraItemCommonRN.getInstance()
                .excluirPorIdRequisicaoCompra(sessao, t.getId(), true);
    }

    /**
     * Returns the new id only for insert (0). Update and delete return null, as does any other
     * code, which does nothing.
     */
    @Override
    public Long gravar(int operacao, RequisicaoCompra requisicaoCompra, Sessao sessao) throws UnicoMensagemUsuarioException {
        // 0: inclusao, 1: alteracao, 2: exclusao
        if (operacao == 0) {
            // New requisitions always start ABERTA, get a fresh code from getCodigoUnicoLong and
            // belong to the session's branch, overriding whatever the caller set.
            requisicaoCompra.setStatus(StatusRequisicaoCompra.ABERTA);
            requisicaoCompra.setCodigo(getCodigoRequisicaoCompra(sessao));
            requisicaoCompra.setIdFilial(sessao.getFilial().getId());

            // The header is saved first because gravarItens stamps its returned id on every item.
            Long idRequisicao = super.gravar(operacao, requisicaoCompra, sessao);
            RequisicaoCompraItemCommonRN.getInstance().gravarItens(sessao, requisicaoCompra.getItens(), idRequisicao);
            return idRequisicao;
        } else if (operacao == 1) {
            // Update replaces items wholesale: old items are deleted first without refreshing
            // transfer statuses, then gravarItens re-inserts the current list, renumbering from 1
            // and refreshing the statuses of linked transfers.
            RequisicaoCompraItemCommonRN.getInstance()
                    .excluirPorIdRequisicaoCompra(sessao, requisicaoCompra.getId(), false);
            super.gravar(operacao, requisicaoCompra, sessao);
            RequisicaoCompraItemCommonRN.getInstance().gravarItens(sessao, requisicaoCompra.getItens(), requisicaoCompra.getId());
        } else if (operacao == 2) {
            // Delete clears the items with a status refresh, then calls excluir, which deletes the
            // header and runs the item deletion again for the same id.
            RequisicaoCompraItemCommonRN.getInstance()
                    .excluirPorIdRequisicaoCompra(sessao, requisicaoCompra.getId(), true);
            excluir(requisicaoCompra, sessao);
        }
        return null;
    }

    /**
     * An id with no stored requisition is silently ignored; otherwise the status is set on the
     * loaded entity and saved with alterar.
     */
    public void alterarStatusRequisicaoCompra(Sessao sessao, Long id, StatusRequisicaoCompra status) throws UnicoMensagemUsuarioException {
        RequisicaoCompra requisicaoCompra = buscarPorId(id);
        if (requisicaoCompra != null) {
            requisicaoCompra.setStatus(status);
            alterar(requisicaoCompra, sessao);
        }
    }

    /**
     * Marks each requisition that has no pending items as PROCESSADA and leaves the others
     * unchanged; a null or empty list does nothing. For example, with ids 5 and 7 where only 7
     * still has pending items, only 5 changes.
     */
    public void atualizaStatusRequisicaoCompra(Sessao sessao, List<Long> idsRequisicaoCompra) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(idsRequisicaoCompra)) {
            for (Long idRequisicaoCompra : idsRequisicaoCompra) {
                if (!RequisicaoCompraItemCommonRN.getInstance().isRequisicaoPossuiItensPendentes(idRequisicaoCompra)) {
                    alterarStatusRequisicaoCompra(sessao, idRequisicaoCompra, StatusRequisicaoCompra.PROCESSADA);
                }
            }
        }
    }

    /**
     * Applies the given status to every id without checking items; a null set does nothing.
     */
    public void atualizaStatusRequisicaoCompra(Sessao sessao, Set<Long> idsRequisicaoCompra, StatusRequisicaoCompra status) throws UnicoMensagemUsuarioException {
        if (idsRequisicaoCompra != null) {
            for (Long idRequisicaoCompra : idsRequisicaoCompra) {
                alterarStatusRequisicaoCompra(sessao, idRequisicaoCompra, status);
            }
        }
    }

    public Long getCodigoRequisicaoCompra(Sessao sessao) {
        return this.getCodigoUnicoLong(sessao);
    }

    /**
     * DAV items are copied into new PedidoItem objects with Util.mesclarListaObjetos and then
     * follow the same path as order items.
     */
    public void criaRequisicaoCompraPorListaDavItem(Sessao sessao, List<DavItem> itens) throws UnicoMensagemUsuarioException {
        List<PedidoItem> itensAux = new ArrayList<PedidoItem>();
        Util.mesclarListaObjetos(itens, itensAux, PedidoItem.class);
        criaRequisicaoCompra(sessao, itensAux);
    }

    /**
     * Creates and inserts an ABERTA requisition dated today for the session's branch and user. The
     * header is saved through gravar even when no item needs buying, which leaves a requisition
     * with no items.
     */
    public void criaRequisicaoCompra(Sessao sessao, List<PedidoItem> itens) throws UnicoMensagemUsuarioException {
        RequisicaoCompra requisicaoCompra = new RequisicaoCompra();
        requisicaoCompra.setDataEmissao(DataHoraFactory.getData());
        requisicaoCompra.setIdFilial(sessao.getFilial().getId());
        requisicaoCompra.setIdUsuario(sessao.getUsuario().getId());
        requisicaoCompra.setStatus(StatusRequisicaoCompra.ABERTA);
        List<RequisicaoCompraItem> itensCompra = new ArrayList<RequisicaoCompraItem>();
        for (PedidoItem item : itens) {
            // Stock is read for the session's branch once per item, so a product listed twice is
            // compared against its full balance both times.
            BigDecimal qtdSaldoEstoque = SaldoEstoqueCommonRN.getInstance().getQuantidade(item.getIdproduto(), sessao.getFilial().getId(), 0);

            // compareTo returning 1 means the ordered quantity exceeds stock, and only the
            // shortfall is requested. Example: 10 ordered with 4 in stock gives an item of 6; 4
            // ordered with 4 in stock adds nothing.
            if (item.getQuantidade().compareTo(qtdSaldoEstoque) == 1) {
                BigDecimal qtdCompra = item.getQuantidade().subtract(qtdSaldoEstoque);

                RequisicaoCompraItem itemCompra = new RequisicaoCompraItem();
                itemCompra.setIdProduto(item.getIdproduto());
                itemCompra.setIdUnidadeMedida(item.getIdUnidadeMedida());
                itemCompra.setProduto(item.getProduto());
                itemCompra.setQuantidade(qtdCompra);
                itensCompra.add(itemCompra);
            }
        }
        requisicaoCompra.setItens(itensCompra);
        gravar(0, requisicaoCompra, sessao);
    }

    /**
     * Returns the pooled instance held by PoolRegraNegocio.
     */
    public static RequisicaoCompraCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RequisicaoCompraCommonRN.class);
    }
}
