/*
 * Tests the order of the SituacaoPedidoEcommerceMagazord ids. NOTA_FISCAL_EMITIDA must be greater
 * than the approved and awaiting-payment ids and smaller than the transport and delivered ids.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * First-commit ProcessarEcommerceMagazord.faturarPedidoEcommerce moves an approved order on only when
 * NOTA_FISCAL_EMITIDA.getId().compareTo(situacao) > 0, and leaves an order in transport or delivered as it is.
 */
class SituacaoPedidoEcommerceMagazordTest {

    @Test
    void notaFiscalEmitidaVemDepoisDoPagamentoEAntesDoTransporte() {
        // Only the relative order of the ids is checked, not their values. Renumbering is fine as
        // long as this order holds.
        Integer emitida = SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_EMITIDA.getId();
        assertTrue(emitida.compareTo(SituacaoPedidoEcommerceMagazord.APROVADO.getId()) > 0);
        assertTrue(emitida.compareTo(SituacaoPedidoEcommerceMagazord.APROVADO_INTEGRADO.getId()) > 0);
        assertTrue(emitida.compareTo(SituacaoPedidoEcommerceMagazord.AGUARDANDO_PAGAMENTO.getId()) > 0);
        assertTrue(emitida.compareTo(SituacaoPedidoEcommerceMagazord.TRANSPORTE.getId()) < 0);
        assertTrue(emitida.compareTo(SituacaoPedidoEcommerceMagazord.ENTREGUE.getId()) < 0);
    }
}
