/*
 * Turns company replenishment summaries into purchase-analysis order items. Each branch summary
 * with a nonzero effective quantity yields one item, and VariacaoRN serializes the variation. The
 * rule object is taken from the PoolRegraNegocio pool instead of being created by callers.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.domain.regranegocio.AnaliseCompraItemPedidoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.pojo.compras.AnaliseCompraItemPedido;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProduto;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProdutoEmpresa;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnaliseCompraItemPedidoRN extends AnaliseCompraItemPedidoCommonRN {

    public static AnaliseCompraItemPedidoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AnaliseCompraItemPedidoRN.class);
    }


    /**
     * Itens da analise de compra que originaram um item de pedido de compra: um por filial analisada, com a quantidade
     * efetivada, o produto e a variacao.
     */
    public List<AnaliseCompraItemPedido> getItensResumoAnaliseCompraPedido(List<ResumoReposicaoProdutoEmpresa> resumos) {
        List<AnaliseCompraItemPedido> itens = new ArrayList<>();
        // A null summary list yields a new empty list.
        if (resumos == null) {
            return itens;
        }
        for (ResumoReposicaoProdutoEmpresa resumoEmpresa : resumos) {
            for (ResumoReposicaoProduto resumo : resumoEmpresa.getResumosProdutos()) {
                // A null or zero effective quantity means nothing was ordered for that branch, so
                // no item is made. Only signum 0 is skipped, so negative quantities still produce
                // items.
                if (resumo.getQuantidadeEfetivada() == null || resumo.getQuantidadeEfetivada().signum() == 0) {
                    continue;
                }
                AnaliseCompraItemPedido item = new AnaliseCompraItemPedido();
                item.setIdProduto(resumo.getIdProduto());
                item.setIdFilial(resumo.getIdFilial());
                // A variation that is null or 0 leaves the item without a variation. Otherwise a
                // one-entry map from the variation to the quantity truncated by intValue is
                // serialized by VariacaoRN.mapToString; for example, 12.7 becomes 12 in the map,
                // while setQuantidade keeps 12.7.
                item.setVariacao(resumo.getVariacao() == null || resumo.getVariacao() == 0 ? null
                        : VariacaoRN.getInstance().mapToString(Collections.singletonMap(resumo.getVariacao(), resumo.getQuantidadeEfetivada().intValue())));
                // The description comes from the company-level summary, so every branch item built
                // from it shares the same text.
                item.setDescricaoVariacao(resumoEmpresa.getDescricaoVariacao());
                item.setQuantidade(resumo.getQuantidadeEfetivada());
                itens.add(item);
            }
        }
        return itens;
    }
}
