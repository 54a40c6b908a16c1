/*
 * Checks that after an account is set on ControleSupervisorGourmet, the control's own getters
 * return that account's number and order type.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import evlarix.pojo.ContaCliente;

import org.junit.jupiter.api.Test;

/** A supervisor release on an account (SupervisorEvlarix.cancelarConta ...) records the account's number and type, which are saved. */
class ControleSupervisorGourmetContaTest {

    @Test
    void contaFicaPeloNumeroETipo() {
        ContaCliente conta = new ContaCliente();
        conta.setNumeroConta(12L);
        conta.setTipoPedido(TipoPedidoEvlarix.MESA);
        ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        // Only the account is set here; the number and type are never set on the control itself,
        // so both must come from the account.
        controle.setConta(conta);
        assertEquals(Long.valueOf(12L), controle.getNumeroConta());
        assertEquals(TipoPedidoEvlarix.MESA, controle.getTipoConta());
    }
}
