/*
 * Checks two licence mappings: a cancelled order gives an outgoing licence move, and a contract
 * cancellation without movement gives no licence movement type at all.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** Licence stock: PedidoRN.extornarLicencaPedido and ContratoVendaItemRN.movimentarLicenca hand these types to MovimentoLicencaRN. */
class TipoMovimentacaoLicencaTest {

    @Test
    void pedidoCanceladoSaiECancelamentoSemMovimentoNaoMovimenta() {
        assertEquals(TipoMovimentoLicenca.SAIDA, TipoMovimentacaoLicenca.PEDIDO_CANCELADO.getTipoMovimentoLicenca());
        // The null return, not some neutral type, is what marks this cancellation as moving no
        // licence.
        assertNull(TipoMovimentacaoContratoVenda.CANCELAMENTO_SEM_MOVIMENTO.getTipoMovimentacaoLicenca());
    }
}
