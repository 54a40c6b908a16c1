/*
 * Checks the permission flags that CotacaoCompra derives from its status and its count of price
 * takings, and PedidoCompraItem's prior-tax flag. cotacao sets only those two fields, so every
 * flag asserted here must depend on nothing else.
 */
package br.telnerio.commons.domain.pojo.compras;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.enuns.StatusCotacaoCompra;
import org.junit.jupiter.api.Test;

/**
 * Yes/no answers of purchase records that nothing sets apart: the quotation actions CotacaoCompraWW enables follow the
 * status and the price takings; a purchase-order item with taxes calculated on the order (PedidoCompraView) is the one
 * PedidoCompraWW and ImportarParaNotaWW ask about before billing.
 */
class ComprasIndicadoresTest {

    private static CotacaoCompra cotacao(StatusCotacaoCompra status, int tomadasPreco) {
        CotacaoCompra cotacao = new CotacaoCompra();
        cotacao.setStatus(status);
        cotacao.setTomadasPreco(tomadasPreco);
        return cotacao;
    }

    @Test
    void abertaSemTomadaPodeSerAlteradaCanceladaETomarPreco() {
        CotacaoCompra cotacao = cotacao(StatusCotacaoCompra.ABERTO, 0);
        assertTrue(cotacao.isPodeAlterar());
        assertTrue(cotacao.isPodeCancelar());
        assertTrue(cotacao.isPodeTomarPreco());
        assertTrue(cotacao.isPodeCompartilhar());
        // With no taking, an open quotation cannot be approved yet. Printing the approval is left
        // to closed quotations, as fechadaSoImprimeAprovacao shows.
        assertFalse(cotacao.isPodeAprovar());
        assertFalse(cotacao.isPodeImprimirAprovacao());
    }

    @Test
    void abertaComTomadaPodeSerAprovadaOuCancelada() {
        CotacaoCompra cotacao = cotacao(StatusCotacaoCompra.ABERTO, 2);
        assertTrue(cotacao.isPodeAprovar());
        assertTrue(cotacao.isPodeCancelar());
    }

    @Test
    void fechadaSoImprimeAprovacao() {
        // Closed with two takings: the count no longer opens alter, cancel or approve, and only
        // printing stays allowed.
        CotacaoCompra cotacao = cotacao(StatusCotacaoCompra.FECHADO, 2);
        assertTrue(cotacao.isPodeImprimirAprovacao());
        assertFalse(cotacao.isPodeAlterar());
        assertFalse(cotacao.isPodeCancelar());
        assertFalse(cotacao.isPodeAprovar());
    }

    @Test
    void itemComImpostoCalculadoNoPedidoPossuiCalculoAnterior() {
        PedidoCompraItem item = new PedidoCompraItem();
        // A new item answers false. Setting impostoCalculado turns the answer true, so the flag
        // follows that field.
        assertFalse(item.isPossuiCalculoAnteriorImpostos());
        item.setImpostoCalculado(true);
        assertTrue(item.isPossuiCalculoAnteriorImpostos());
    }
}
