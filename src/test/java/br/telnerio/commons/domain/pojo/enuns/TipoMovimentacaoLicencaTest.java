package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Cancelling an order takes its licences out of the customer's balance (PedidoRN.extornarLicencaPedido). */
class TipoMovimentacaoLicencaTest {

    @Test
    void pedidoCanceladoESaida() {
        assertEquals(TipoMovimentoLicenca.SAIDA, TipoMovimentacaoLicenca.PEDIDO_CANCELADO.getTipoMovimentoLicenca());
    }
}
