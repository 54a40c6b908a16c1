/*
 * Builds one ResumoReposicaoProdutoEmpresa holding one ResumoReposicaoProduto and checks that
 * getItensResumoAnaliseCompraPedido writes the variation and effective quantity into the item's
 * variation text.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.compras.AnaliseCompraItemPedido;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProduto;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProdutoEmpresa;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

/** Itens da analise de compra levados ao item do pedido de compra, por filial. */
class AnaliseCompraItemPedidoRNTest {

    @Test
    void variacaoDoItemDaAnaliseVaiComoTextoDeVariacoesComAQuantidade() {
        // JanelaDetalhesAnaliseCompraItens e PedidoCompraRN leem a variacao com VariacaoRN.stringToMap
        ResumoReposicaoProduto resumo = new ResumoReposicaoProduto(1L, 2L, 3L, 5);
        // This effective quantity, 4, is the value the expected map pairs with key 5, the last
        // constructor argument of the summary.
        resumo.setQuantidadeEfetivada(new BigDecimal("4"));
        ResumoReposicaoProdutoEmpresa empresa = new ResumoReposicaoProdutoEmpresa(1L, 3L, 5);
        empresa.setResumosProdutos(Collections.singletonList(resumo));
        List<AnaliseCompraItemPedido> itens = new AnaliseCompraItemPedidoRN().getItensResumoAnaliseCompraPedido(Collections.singletonList(empresa));
        // The expected text comes from VariacaoRN.mapToString on {5=4}, not a literal, so it
        // follows whatever format that method writes; equality means the item carries the same
        // text.
        assertEquals(VariacaoRN.getInstance().mapToString(Collections.singletonMap(5, 4)), itens.get(0).getVariacao());
    }
}
