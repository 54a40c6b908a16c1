/*
 * Persistence and calculations for pedido items. Insert, update and delete wrap the shared
 * faturamento item logic and keep the lot and serial rows in step through the common pedido-item
 * rules. Listing by pedido drops cancelled items. getTotalParcial scales an item's money values to
 * a partial quantity. buscaSaldoVariacaoItemPedido works out how much of each grid variation is
 * still open by replaying the stock movements recorded against the item.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PedidoItemCommonDAO;
import br.telnerio.commons.domain.pojo.DavItemBaixa;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalVariacao;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.domain.regranegocio.DavItemBaixaCommonRN;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalVariacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class PedidoItemRN extends AbstractFaturamentoItemRN<PedidoItem, PedidoItemCommonDAO> {

    public PedidoItemRN() {
        super(new PedidoItemCommonDAO());
    }

    public static PedidoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoItemRN.class);
    }

    /** Lotes e numeros de serie do item gravados com ele, como no item de DAV. */
    @Override
    public Long incluir(PedidoItem item, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The item goes first, then its lots and serials, because they are written against the new
        // id.
        Long id = super.incluir(item, sessao);
        PedidoItemCommonRN.getInstance().gravarLotesSeries(sessao, item, id);
        return id;
    }

    @Override
    public void alterar(PedidoItem item, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Deleting and then rewriting replaces the item's lots and serials with the current ones.
        PedidoItemCommonRN.getInstance().excluirLotesSeries(sessao, item.getId());
        super.alterar(item, sessao);
        PedidoItemCommonRN.getInstance().gravarLotesSeries(sessao, item, item.getId());
    }

    @Override
    public void excluir(PedidoItem item, Sessao sessao) throws UnicoMensagemUsuarioException {
        PedidoItemCommonRN.getInstance().excluirLotesSeries(sessao, item.getId());
        super.excluir(item, sessao);
    }

    @Override
    public boolean isPodeAlterarExcluir(PedidoItem item) {
        return DavItemCommonRN.getInstance().isPodeAlterarExcluir(item.getId());
    }

    /** Itens do pedido, sem os cancelados. */
    public List<PedidoItem> buscarListaPorIdPedidoSemCancelados(Long idPedido) {
        List<PedidoItem> itens = getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedido));
        // Filtering is done in place on the list the DAO returned.
        itens.removeIf(PedidoItem::isCancelado);
        return itens;
    }

    /**
     * Valores do item proporcionais a uma quantidade parcial (faturamento parcial do pedido).
     */
    public Map<String, BigDecimal> getTotalParcial(PedidoItem item, BigDecimal quantidade) {
        Map<String, BigDecimal> valores = new HashMap<>();
        // A null or zero item quantity is treated as 1, so the division below never divides by
        // zero.
        BigDecimal quantidadeItem = Util.bigDecimalNullOrZero(item.getQuantidade()) ? BigDecimal.ONE : item.getQuantidade();
        // The ratio is kept to 10 decimal places, and a null quantidade means the full item (ratio
        // 1). E.g. item quantity 4 and quantidade 1 give 0.2500000000, so a total of 100.00
        // becomes 25.00.
        BigDecimal proporcao = quantidade == null ? BigDecimal.ONE : quantidade.divide(quantidadeItem, 10, RoundingMode.HALF_EVEN);
        BigDecimal precoOriginal = item.getPrecoOriginal() == null ? item.getPreco() : item.getPrecoOriginal();
        // Desconto, total, acrescimo and totalBruto must be non-null because methods are called on
        // them directly. Only descontoSubTotal, precoOriginal and percentualDesconto have
        // fallbacks.
        BigDecimal desconto = item.getDesconto().add(item.getDescontoSubTotal() == null ? BigDecimal.ZERO : item.getDescontoSubTotal());
        // Multiplies the unit price by the quantity itself rather than by the ratio: price 25.00
        // with quantidade 3 gives 75.00.
        valores.put(XorStringDecoderB.decode(""), precoOriginal.multiply(quantidade == null ? quantidadeItem : quantidade).setScale(2, RoundingMode.HALF_EVEN));
        valores.put(XorStringDecoderB.decode(""), item.getTotal().multiply(proporcao).setScale(2, RoundingMode.HALF_EVEN));
        valores.put(XorStringDecoderB.decode(""), desconto.multiply(proporcao).setScale(2, RoundingMode.HALF_EVEN));
        // The percentage is copied unscaled. Every other value is rounded to 2 places, half-even.
        valores.put(XorStringDecoderB.decode(""), item.getPercentualDesconto() == null ? BigDecimal.ZERO : item.getPercentualDesconto());
        valores.put(XorStringDecoderB.decode(""), item.getAcrescimo().multiply(proporcao).setScale(2, RoundingMode.HALF_EVEN));
        valores.put(XorStringDecoderB.decode(""), item.getTotalBruto().multiply(proporcao).setScale(2, RoundingMode.HALF_EVEN));
        return valores;
    }

    /**
     * Variacoes (grade) do item de pedido ainda nao atendidas: as do registro gravado menos as das notas que
     * baixaram o item (saidas), mais as das notas que o devolveram (entradas).
     */
    public String buscaSaldoVariacaoItemPedido(PedidoItem pedidoItem) {
        if (pedidoItem == null) {
            return null;
        }
        // A new item (null or zero id) is not looked up, and its own variações are returned
        // unchanged below.
        PedidoItem gravado = Util.longNullOuZero(pedidoItem.getId()) ? null : buscarPorId(pedidoItem.getId());
        String variacoes = gravado != null ? gravado.getVariacoes() : pedidoItem.getVariacoes();
        if (gravado == null || Util.stringNullOrEmpty(variacoes)) {
            return variacoes;
        }
        Map<Integer, Integer> saldo = VariacaoCommonRN.getInstance().stringToMap(variacoes);
        for (DavItemBaixa baixa : DavItemBaixaCommonRN.getInstance().buscaMovimentacoesPorItemPedido(gravado.getId())) {
            // Only movements tied to a nota fiscal item are counted.
            if (Util.longNullOuZero(baixa.getIdNotaFiscalItem())) {
                continue;
            }
            // Entries add back to the balance, and every other movement type subtracts.
            int sinal = baixa.getTipoMovimento() == TipoMovimento.ENTRADA ? 1 : -1;
            for (NotaFiscalVariacao variacao : NotaFiscalVariacaoCommonRN.getInstance().buscarListaPorIdNotaFiscalItem(baixa.getIdNotaFiscalItem())) {
                // Only variations already in the stored grid change, and note quantities are
                // truncated to int.
                saldo.computeIfPresent(variacao.getVariacao(), (id, quantidade) -> quantidade + sinal * variacao.getQuantidade().intValue());
            }
        }
        // Negatives are clamped only after all movements. 10 minus 12 plus 3 ends at 1, while 10
        // minus 4 minus 8 ends at -2 and is returned as 0.
        saldo.replaceAll((id, quantidade) -> Math.max(quantidade, 0));
        return VariacaoCommonRN.getInstance().mapToString(saldo);
    }
}
