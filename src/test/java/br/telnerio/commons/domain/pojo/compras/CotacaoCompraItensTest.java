/*
 * Checks the defaults and derived lists that quotation code reads without null checks. A new
 * TomadaPrecoItem yields zero price, percentages and ST, and ProdutoCotacao picks out of its price
 * takings only the items of its own product.
 */
package br.telnerio.commons.domain.pojo.compras;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The items of a purchase quotation as the first-commit rules and screens read them unchecked.
 */
class CotacaoCompraItensTest {

    private static TomadaPrecoItem item(Long idProduto) {
        TomadaPrecoItem item = new TomadaPrecoItem();
        item.setIdProduto(idProduto);
        return item;
    }

    @Test
    void itemNovoDaTomadaTemPrecoEImpostosZerados() {
        // TomadaPrecoItemRN.geraItensParaTomadaPrecoPorProdutoCotacao sets only the supplier quantity
        TomadaPrecoItem item = new TomadaPrecoItem();
        item.setQuantidadeFornecedor(BigDecimal.ZERO);
        // TomadaPrecoView.atualizaCorStatusTomadaPreco, TomadaPrecoRN.gravaTomadaPreco: not yet priced
        assertEquals(0, item.getPreco().compareTo(BigDecimal.ZERO));
        // TomadaPrecoRN (601-618): IPI and ICMS on the price, ST added to it
        BigDecimal ipi = item.getPreco().multiply(item.getPercentualIPI()).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN);
        BigDecimal icms = item.getPreco().multiply(item.getPercentualICMS()).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN);
        assertEquals(new BigDecimal("0.00"), item.getPreco().add(ipi).add(item.getValorICMSST().setScale(2, RoundingMode.HALF_EVEN)).subtract(icms));
    }

    @Test
    void produtoDaCotacaoLevaOsSeusItensDasTomadas() {
        // ProdutoCotacaoRN.buscarListaTratadaPorIdCotacaoCompra hands the price takings; carregaCotacoesParaAprovacao reads the items
        TomadaPreco tomada = new TomadaPreco();
        // The takings hold items for products 1 and 2, and product 1 must get back only the first.
        // getTomadaPrecoItens therefore selects the takings' items by idProduto rather than
        // returning all of them.
        tomada.setTomadaPrecoItens(Arrays.asList(item(1L), item(2L)));
        ProdutoCotacao produto = new ProdutoCotacao();
        produto.setIdProduto(1L);
        produto.setTomadasPreco(Collections.singletonList(tomada));
        assertEquals(1, produto.getTomadaPrecoItens().size());
        assertEquals(Long.valueOf(1L), produto.getTomadaPrecoItens().get(0).getIdProduto());
        // CotacaoCompraView.rateiaQtdAnaliseFilial clears a grade product's analysis; gravarCotacaoSemRequisicao flattens every product's
        produto.setAnaliseDetalhadaItem(null);
        assertEquals(0, produto.getAnaliseDetalhadaItem().size());
    }
}
