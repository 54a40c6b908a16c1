/*
 * Checks that CotacaoCompraAprovacao, built from a ProdutoCotacao and a TomadaPrecoItem, shows the
 * item's supplier data, colour, price and chosen flag, and the product's quotation id, through its
 * own getters.
 */
package br.telnerio.commons.domain.pojo.compras;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.util.UnicoPaletaCor;

class CotacaoCompraAprovacaoTest {

    @Test
    void linhaDeAprovacaoLevaOFornecedorECorDoItemDaTomadaDePreco() {
        // ProdutoCotacaoRN e TomadaPrecoRN preenchem estes dados no item; CotacaoCompraAprovacaoView os le na linha
        TomadaPrecoItem item = new TomadaPrecoItem();
        item.setCodigoFornecedor("7");
        item.setNomeFornecedor("F");
        item.setPedidoMinimo(new BigDecimal("150"));
        item.setCorStatusFlutuacao(UnicoPaletaCor.RED);
        item.setPrecoVenda(BigDecimal.TEN);
        CotacaoCompraAprovacao aprovacao = new CotacaoCompraAprovacao(new ProdutoCotacao(), item);
        assertEquals("7", aprovacao.getCodigoFornecedor());
        assertEquals("F", aprovacao.getNomeFornecedor());
        // The minimum order is set on the item as a BigDecimal but comes back from the row as the
        // String "150", so the row exposes it as text.
        assertEquals("150", aprovacao.getPedidoMinimo());
        assertEquals(UnicoPaletaCor.RED, aprovacao.getCorStatusFlutuacao());
        assertEquals(BigDecimal.TEN, aprovacao.getPrecoVenda());
    }

    @Test
    void linhaDeAprovacaoVemSelecionadaNaMelhorOfertaComOIdDaCotacao() {
        // ProdutoCotacaoRN marca a melhor oferta como escolhida; a aprovacao e o filtro leem selecionado e o id da cotacao
        ProdutoCotacao produto = new ProdutoCotacao();
        produto.setIdCotacaoCompra(5L);
        TomadaPrecoItem item = new TomadaPrecoItem();
        // escolhido on the item becomes isSelecionado on the row, so the chosen offer arrives
        // selected. The quotation id comes from the product, not from the item.
        item.setEscolhido(true);
        CotacaoCompraAprovacao aprovacao = new CotacaoCompraAprovacao(produto, item);
        assertTrue(aprovacao.isSelecionado());
        assertEquals(Long.valueOf(5L), aprovacao.getIdCotacaoCompra());
    }
}
