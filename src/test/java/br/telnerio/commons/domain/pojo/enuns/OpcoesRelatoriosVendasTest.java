/*
 * Checks that the sales and purchase report enums offer more than their default choice, and which
 * cost-price report origins read stock. Each combo check needs only one constant other than the
 * named default, so the reports' alternative branches stay reachable from the screen.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.AgrupamentoVendasClienteProduto;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/**
 * The sales and purchase reports' combos offer each branch their first-commit reports take: the ranking's promotion
 * filter (0 none, 1 and 2 filter), customers without sales for chosen products, grouping by customer, ABC by quantity.
 */
class OpcoesRelatoriosVendasTest {

    @Test
    void combosOferecemCadaRamoDosRelatorios() {
        // The ids must be exactly 0, 1 and 2 in declaration order, so a fourth kind or a
        // reordering fails.
        assertEquals(List.of(0, 1, 2), Arrays.stream(TipoVendasRanking.values()).map(TipoVendasRanking::getId).collect(Collectors.toList()));
        // Only requires some option besides NENHUM_PRODUTO, so the chosen-products branch can be
        // picked.
        assertTrue(Arrays.stream(TipoRelatorioClienteSemVenda.values()).anyMatch(t -> t != TipoRelatorioClienteSemVenda.NENHUM_PRODUTO));
        // Same shape for grouping: there must be an option other than DATA_EMISSAO.
        assertTrue(Arrays.stream(AgrupamentoVendasClienteProduto.values()).anyMatch(a -> a != AgrupamentoVendasClienteProduto.DATA_EMISSAO));
        // The sales ABC needs an ordering other than sale value, and the purchase ABC on the next
        // line needs one other than purchase value.
        assertTrue(Arrays.stream(TipoOrdenacaoCurvaABCProdutos.values()).anyMatch(t -> t != TipoOrdenacaoCurvaABCProdutos.VALOR_VENDA));
        assertTrue(Arrays.stream(TipoOrdenacaoCurvaABCCompras.values()).anyMatch(t -> t != TipoOrdenacaoCurvaABCCompras.VALOR_COMPRA));
    }

    /**
     * RankingVendasRN reads stock only for origins whose reports pass product types and a purchase-cost type:
     * VendaCompraPorGrupoRelatorio (COMPRA_VENDA_SETOR), whose 530 filter drops rows with neither sales nor stock;
     * the profitability ranking and the behaviour analysis pass null for both.
     */
    @Test
    void soACompraVendaPorSetorLeEstoque() {
        // Both flags are on: stock is fetched, and products with no sales are still processed, so
        // rows that have only stock reach the filter.
        assertTrue(OrigemRelatorioGestaoCustoPreco.COMPRA_VENDA_SETOR.isBuscarPosicaoEstoque());
        assertTrue(OrigemRelatorioGestaoCustoPreco.COMPRA_VENDA_SETOR.isProcessarProdutoSemVenda());
        // The other two origins must not fetch stock, since their reports pass no product types
        // and no cost type.
        assertFalse(OrigemRelatorioGestaoCustoPreco.RANKING_VENDAS_LUCRATIVIDADE.isBuscarPosicaoEstoque());
        assertFalse(OrigemRelatorioGestaoCustoPreco.ANALISE_COMPORTAMENTO.isBuscarPosicaoEstoque());
    }
}
