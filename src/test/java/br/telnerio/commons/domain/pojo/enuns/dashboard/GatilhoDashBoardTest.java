/*
 * Checks that GatilhoDashBoard.getPorClasse returns exactly one trigger for ContaCliente, namely
 * GOURMET.
 */
package br.telnerio.commons.domain.pojo.enuns.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import evlarix.pojo.ContaCliente;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/** Saving a restaurant bill marks the gourmet dashboard summary (AbstractRegraNegocio.verificarResumoDashBoard). */
class GatilhoDashBoardTest {

    @Test
    void contaClienteDisparaOResumoGourmet() {
        // Comparing with a singleton list also fails if a second trigger is ever mapped to the
        // same class.
        assertEquals(Collections.singletonList(GatilhoDashBoard.GOURMET), GatilhoDashBoard.getPorClasse(ContaCliente.class));
    }
}
