/*
 * Applies the business rules for purchase-order items: it numbers and inserts them, deletes them
 * after undoing their links to requisitions and price quotations, looks them up, and computes
 * remaining balances. When the purchasing module is active, deletion works item by item. Each
 * item's requisition items are reopened, its quotation items are released and its quote links are
 * removed before the item is deleted. The affected quotations get one status refresh at the end. A
 * balance is the ordered quantity times the conversion factor, plus outbound write-offs, minus
 * inbound ones, floored at zero. The per-variation version applies the same rule to each variation
 * id.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PedidoCompraItemCommonDAO;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItemBaixa;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItem;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItemPedidoCompra;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoPedidoCompra;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoCompra;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.modulo.compras.regranegocio.CotacaoCompraRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.commons.modulo.compras.regranegocio.TomadaPrecoItemPedidoCompraRN;
import br.telnerio.commons.modulo.compras.regranegocio.TomadaPrecoItemRN;
import br.telnerio.commons.modulo.compras.regranegocio.TomadaPrecoPedidoCompraRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.XorStringDecoderB;

/**
 * All persistence goes through the DAO handed to the superclass. Callers elsewhere get the pooled
 * instance from getInstance rather than constructing one.
 */
public class PedidoCompraItemCommonRN extends AbstractRegraNegocio<PedidoCompraItem, br.telnerio.commons.domain.dao.PedidoCompraItemCommonDAO> {

    public PedidoCompraItemCommonRN() {
        super(new PedidoCompraItemCommonDAO());
    }

    public PedidoCompraItemCommonRN(PedidoCompraItemCommonDAO dao) {
        super(dao);
    }

    /**
     * Renumbers the items 1..n in list order, overwriting any nrItem they carried, and attaches
     * each item to the given order before inserting it. For example, three items get 1, 2 and 3. A
     * null list returns at once.
     */
    public void incluirItens(Sessao sessao, Long idPedidoCompra, List<PedidoCompraItem> listaItens)
            throws UnicoMensagemUsuarioException {
        if (listaItens == null) {
            return;
        }
        int nrItem = 0;
        for (PedidoCompraItem item : listaItens) {
            nrItem++;
            item.setIdPedidoCompra(idPedidoCompra);
            item.setNrItem(nrItem);
            incluir(item, sessao);
        }
    }

    public void excluirPorIdPedidoCompra(Sessao sessao, Long idPedidoCompra)
            throws UnicoMensagemUsuarioException {
        // Loads every item of the order so that the shared deletion routine also reverses each
        // item's links.
        List<PedidoCompraItem> listItens = buscarListaPorIdPedidoCompra(idPedidoCompra);
        excluirLista(sessao, listItens, idPedidoCompra);
    }

    public void excluirLista(Sessao sessao, List<PedidoCompraItem> listItens, Long idPedidoCompra)
            throws UnicoMensagemUsuarioException {
        // For a null or empty list nothing runs, including the quotation status refresh.
        if (!Util.listNullOrEmpty(listItens)) {
            Set<Long> idsCotacaoCompra = new HashSet<>();
            List<Long> idsCotacoesCompraTemp;
            int nrPedido = 0;
            // The module state is read once, so every item in this call takes the same branch.
            boolean isModuloComprasAtivo = ModuloManager.getInstance().isAtivo(Modulo.COMPRAS);
            for (PedidoCompraItem item : listItens) {
                // Estorna a Requisição Compra
                if (isModuloComprasAtivo) {
                    // The counter advances only in the module branch. It makes the first item the
                    // only one that deletes the order-level quote links.
                    nrPedido++;
                    estornaRequisicaoCompraPorIdItemPedido(sessao, item.getId());

                    idsCotacoesCompraTemp = estornaCotacaoCompraItemPorIdPedicoCompra(sessao, item.getId(), idPedidoCompra,
                            nrPedido == 1);

                    // The set merges quotation ids that repeat across items, so each quotation is
                    // refreshed once.
                    idsCotacaoCompra.addAll(idsCotacoesCompraTemp);

                    // Exclui os itens do pedido de compra
                    AnaliseCompraItemPedidoCommonRN.getInstance().excluirPorIdItemPedido(sessao, item.getId());
                    excluir(item, sessao);
                } else {
                    excluir(item, sessao);
                }
            }

            // Por último atualiza o status da Cotacao
            CotacaoCompraRN.getInstance().atualizaStatusCotacoesCompra(sessao,
                    new ArrayList<>(idsCotacaoCompra));
        }
    }

    /**
     * Each requisition item pointing at this order item is set back to ABERTO, unlinked and saved.
     * The distinct parent requisitions are then set to ABERTA in a single call. If no requisition
     * items are found, nothing changes.
     */
    private void estornaRequisicaoCompraPorIdItemPedido(Sessao sessao, Long idPedidoCompraItem)
            throws UnicoMensagemUsuarioException {
        List<RequisicaoCompraItem> listItensReq = RequisicaoCompraItemCommonRN.getInstance()
                .buscarPorPedidoCompraItem(idPedidoCompraItem);
        if (!Util.listNullOrEmpty(listItensReq)) {
            Set<Long> idsRequisicoesCompra = new HashSet<>();
            for (RequisicaoCompraItem item : listItensReq) {
                idsRequisicoesCompra.add(item.getIdRequisicaoCompra());
                item.setStatusItem(StatusRequisicaoCompraItem.ABERTO);
                item.setIdPedidoCompraItem(null);
                RequisicaoCompraItemCommonRN.getInstance().alterar(item, sessao);
            }
            RequisicaoCompraCommonRN.getInstance().atualizaStatusRequisicaoCompra(sessao,
                    idsRequisicoesCompra, StatusRequisicaoCompra.ABERTA);
        }
    }

    /**
     * Returns the quotation id of every quote item linked to the order item, one per quote item,
     * so duplicates are possible. The caller removes them through its set. Each quote item is
     * marked as not ordered and its buyer is cleared. Item-level quote links are deleted
     * afterwards.
     */
    private List<Long> estornaCotacaoCompraItemPorIdPedicoCompra(Sessao sessao,
            Long idPedidoCompraItem, Long idPedidoCompra, boolean isPrimeiroItem) throws UnicoMensagemUsuarioException {

        List<Long> idsCotacaoCompra = new ArrayList<>();

        // Order-level quote links are keyed by the order, not the item, so this deletion runs only
        // for the first item.
        if (isPrimeiroItem) {
            List<TomadaPrecoPedidoCompra> listaTomadaPreco = TomadaPrecoPedidoCompraRN.getInstance()
                    .buscaPorIdPedidoCompra(idPedidoCompra);
            for (TomadaPrecoPedidoCompra tomadaPreco : listaTomadaPreco) {
                TomadaPrecoPedidoCompraRN.getInstance().excluir(tomadaPreco, sessao);
            }
        }

        List<TomadaPrecoItem> listTomadaPrecoItems = TomadaPrecoItemRN.getInstance()
                .buscarPorPedidoCompraItem(idPedidoCompraItem);
        for (TomadaPrecoItem itens : listTomadaPrecoItems) {
            idsCotacaoCompra.add(itens.getIdCotacaoCompra());
            itens.setPedidoEfetuado(false);
            itens.setIdComprador(null);
            TomadaPrecoItemRN.getInstance().alterar(itens, sessao);
        }

        List<TomadaPrecoItemPedidoCompra> listTomadaPrecoItemPedidoCompras = TomadaPrecoItemPedidoCompraRN
                .getInstance().buscarPorIdPedidoCompraItem(idPedidoCompraItem);
        for (TomadaPrecoItemPedidoCompra it : listTomadaPrecoItemPedidoCompras) {
            TomadaPrecoItemPedidoCompraRN.getInstance().excluir(it, sessao);
        }

        return idsCotacaoCompra;
    }

    public PedidoCompraItem buscaPorIdPedidoCompraNumeroItem(Long idPedidoCompra, Integer numeroItem) {
        return getDao().buscaPorIdPedidoCompraNumeroItem(idPedidoCompra, numeroItem);
    }

    /**
     * Parses the order number from the string and finds the order in the session's branch. It
     * returns null when no order matches or the item number is blank.
     */
    public PedidoCompraItem buscaPorCodigoPedidoCompraNumeroItem(Sessao sessao, Long idFornecedor, String nrPedidoCompra,
            String numeroItem, boolean validarFornecedor) throws UnicoMensagemUsuarioException {
        PedidoCompraItem pojo = null;
        PedidoCompra pedido = PedidoCompraRN.getInstance().buscarPorCodigoIdFIlial(Util.string2long(nrPedidoCompra),
                sessao.getIdFilial());

        if (pedido != null) {
            if (!Util.stringNullOrEmpty(numeroItem)) {
                if (validarFornecedor) {
                    // The supplier check runs only when validarFornecedor is true and the order's
                    // supplier id, which must be non-null, differs from the given one. Even then
                    // it throws only when branch property 576 is true. Otherwise the lookup goes
                    // on despite the mismatch.
                    if (!pedido.getIdFornecedor().equals(idFornecedor)) {
                        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 576)) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                                    XorStringDecoderB.decryptWithFixedKey(""));
                        }
                    }
                }
                // The item number is parsed to an Integer before the lookup by order id.
                pojo = PedidoCompraItemRN.getInstance().buscaPorIdPedidoCompraNumeroItem(pedido.getId(), Util.string2Integer(numeroItem));
            }
        }
        return pojo;
    }

    public static PedidoCompraItemCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoCompraItemCommonRN.class);
    }

    public List<PedidoCompraItem> buscarListaPorIdPedidoCompra(Long... idsPedidoCompra) {
        return getDao().buscarListaPorIdPedidoCompra(idsPedidoCompra);
    }

    /**
     * Returns only items whose saldo is non-null and non-zero. These are the same objects the DAO
     * returned, changed in place. When saldo is below the quantity, the quantity, discount and
     * total are scaled down to the remaining part. Items with saldo at or above the quantity are
     * kept unchanged.
     */
    public List<PedidoCompraItem> buscarListaComSaldoPorIdPedidoCompra(Long... idsPedidoCompra) {
        List<PedidoCompraItem> listaItens = new ArrayList<>();
        List<PedidoCompraItem> auxListaItens = buscarListaPorIdPedidoCompra(idsPedidoCompra);
        if (!Util.listNullOrEmpty(auxListaItens)) {
            for (PedidoCompraItem item : auxListaItens) {
                if (Util.bigDecimalNullOrZero(item.getSaldo())) {
                    continue;
                }

                if (item.getSaldo().compareTo(item.getQuantidade()) < 0) {
                    // The proportion keeps 10 decimals so the discount is rounded only once, at 2
                    // decimals. Example: quantity 10, saldo 4, discount 5.00 and unit price 2.00
                    // give 0.4000000000 and a discount of 2.00. The quantity becomes 4 and the
                    // total 4 × 2.00 − 2.00 = 6.00.
                    BigDecimal percentualSaldo = item.getSaldo().divide(item.getQuantidade(), 10, RoundingMode.HALF_EVEN);
                    BigDecimal descontoSaldo = item.getDesconto().multiply(percentualSaldo).setScale(2, RoundingMode.HALF_EVEN);
                    item.setQuantidade(item.getSaldo());
                    item.setTotal(item.getQuantidade().multiply(item.getPrecoUnitario()).subtract(descontoSaldo));
                    item.setDesconto(descontoSaldo);
                }
                listaItens.add(item);
            }
        }
        return listaItens;
    }

    public BigDecimal buscaSaldoItemPedido(Long idPedidoItem) {
        // Looks the item up by id. If no item is found, the overload returns zero.
        return buscaSaldoItemPedido(PedidoCompraItemRN.getInstance().buscarPorId(idPedidoItem));
    }

    public BigDecimal buscaSaldoItemPedido(PedidoCompraItem item) {
        if (item == null) {
            return BigDecimal.ZERO;
        }

        // The ordered quantity is converted with the item's factor and held at 6 decimals. For
        // example, quantity 5 and factor 12 give 60.000000.
        BigDecimal qtdPedido = item.getQuantidade().multiply(item.getFatorConversao()).setScale(6, RoundingMode.HALF_EVEN);

        BigDecimal ent = PedidoCompraItemBaixaCommonRN.getInstance().buscaQuantidadePorItemPedido(TipoMovimento.ENTRADA, item.getId());
        BigDecimal sai = PedidoCompraItemBaixaCommonRN.getInstance().buscaQuantidadePorItemPedido(TipoMovimento.SAIDA, item.getId());

        // Outbound movements add back to the balance and inbound ones consume it. With 60 ordered,
        // 45 in and 3 out, the balance is 60 + 3 − 45 = 18.
        BigDecimal saldo = qtdPedido.add(sai).subtract(ent);

        // A balance below zero, as when more came in than was ordered, is reported as zero.
        if (saldo.compareTo(BigDecimal.ZERO) == -1) {
            saldo = BigDecimal.ZERO;
        }

        return saldo;
    }

    /**
     * Returns null for a null item and an empty string when the item has no variations. Only
     * variations in the item's own list appear in the result. Movements for other variation ids
     * are ignored.
     */
    public String buscaSaldoVariacaoItemPedido(PedidoCompraItem item) {
        if (item == null) {
            return null;
        }
        HashMap<Integer, BigDecimal> map = new HashMap<>();
        HashMap<Integer, BigDecimal> entradas = new HashMap<>();
        HashMap<Integer, BigDecimal> saidas = new HashMap<>();

        // All inbound and outbound write-offs are folded into one total per variation id before
        // the subtraction.
        map = buscaMapVariacoes(map, item.getVariacoes());

        List<PedidoCompraItemBaixa> listEntrada = PedidoCompraItemBaixaCommonRN.getInstance().buscaMovimentacoesPorItemPedido(TipoMovimento.ENTRADA, item.getId());
        if (listEntrada != null) {
            for (PedidoCompraItemBaixa baixa : listEntrada) {
                entradas = buscaMapVariacoes(entradas, baixa.getVariacoes());
            }
        }

        List<PedidoCompraItemBaixa> listSaida = PedidoCompraItemBaixaCommonRN.getInstance().buscaMovimentacoesPorItemPedido(TipoMovimento.SAIDA, item.getId());
        if (listSaida != null) {
            for (PedidoCompraItemBaixa baixa : listSaida) {
                saidas = buscaMapVariacoes(saidas, baixa.getVariacoes());
            }
        }

        StringBuilder sb = new StringBuilder();
        // The output order follows HashMap iteration, not the order in the item's variation
        // string.
        for (Map.Entry<Integer, BigDecimal> entry : map.entrySet()) {
            Integer idProdutoVariacao = entry.getKey();
            BigDecimal quantidade = entry.getValue();
            BigDecimal entrada = entradas.get(idProdutoVariacao) != null ? entradas.get(idProdutoVariacao)
                    : BigDecimal.ZERO;
            BigDecimal saida = saidas.get(idProdutoVariacao) != null ? saidas.get(idProdutoVariacao) : BigDecimal.ZERO;
            // Uses the same rule as the whole-item balance, applied per variation. For example, 10
            // ordered, 7 in and 1 out leave 4, which is written as "id=4". The result is not
            // converted by the item's factor.
            BigDecimal saldo = quantidade.add(saida).subtract(entrada);
            if (saldo.compareTo(BigDecimal.ZERO) == -1) {
                saldo = BigDecimal.ZERO;
            }

            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(idProdutoVariacao).append('=').append(saldo);
        }
        return sb.toString();
    }

    /**
     * Parses ';'-separated entries of the form id, separator, quantity, and adds each quantity to
     * the running total for its id in the given map. It returns that same map. Repeated ids in one
     * string are summed. A null or blank string leaves the map unchanged. A malformed entry makes
     * the Integer or BigDecimal parsing throw.
     */
    private HashMap<Integer, BigDecimal> buscaMapVariacoes(HashMap<Integer, BigDecimal> map, String variacoes) {
        if (variacoes != null && !variacoes.trim().equals("")) {
            for (String itemv : variacoes.split(";")) {
                Integer idV = Integer
                        .parseInt(itemv.split(XorStringDecoderB.decryptWithFixedKey(""))[0]);
                BigDecimal qtdeV = new BigDecimal(
                        itemv.split(XorStringDecoderB.decryptWithFixedKey(""))[1]);

                BigDecimal qtdeVatual = map.get(idV) == null ? BigDecimal.ZERO : map.get(idV);
                map.put(idV, qtdeVatual.add(qtdeV));
            }
        }
        return map;
    }

    public PedidoCompraItem buscaPorPedidoIdProdutoNumeroItem(Long idPedido, Long idProduto, Integer numero) {
        return getDao().buscaPorIdProdutoNumeroItem(idPedido, idProduto, numero);
    }

    public List<PedidoCompraItem> buscaItensPorProdutosPedido(Long idPedido, Long... idsProduto) {
        return getDao().buscaItensPorProdutosPedido(idPedido, idsProduto);
    }

    public List<PedidoCompraItem> buscarItensEmAbertoPorProduto(Long idProduto, Long idFilial) {
        List<PedidoCompraItem> listRet = new ArrayList<>();
        List<Long> listTemp;
        Long idItem;
        PedidoCompraItem item;

        // The DAO supplies candidate item ids only. Each candidate is loaded by id and its balance
        // is recomputed, which costs two write-off queries per item.
        if (!Util.listNullOrEmpty(listTemp = ((PedidoCompraItemCommonDAO) super.getDao()).buscarIdsItensEmAbertoPorProduto(idProduto, idFilial))) {
            for (Iterator localIterator = listTemp.iterator(); localIterator.hasNext();) {
                idItem = (Long) localIterator.next();
                item = buscarPorId(idItem);
                if (item != null) {
                    // Ids with no stored item are skipped. Items are kept only when their balance
                    // is strictly positive.
                    if (buscaSaldoItemPedido(item).compareTo(BigDecimal.ZERO) > 0) {
                        listRet.add(item);
                    }
                }
            }
        }
        return listRet;
    }

}
