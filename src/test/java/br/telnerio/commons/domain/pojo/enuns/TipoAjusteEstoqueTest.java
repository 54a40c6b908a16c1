/*
 * Guards one flag of the stock adjustment enum: the local stock transfer type must report that it
 * carries a reason.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A transfer between stock locations carries a reason, which the stock adjustment reads when it moves the stock. */
class TipoAjusteEstoqueTest {

    @Test
    void transferenciaPossuiMotivo() {
        assertTrue(TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE.isPossuiMotivo());
    }
}
