/*
 * Checks that setting the cashier object on a PDV closing makes getIdUsuario answer that user's
 * id.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.Usuario;

import org.junit.jupiter.api.Test;

/**
 * The cashier chosen on the closing screen is the closing's user, which the screen's checks and the save read by id.
 */
class FechamentoPdvTest {

    @Test
    void caixaEscolhidoEhOUsuarioDoFechamento() {
        Usuario caixa = new Usuario();
        caixa.setId(7L);
        FechamentoPdv fechamento = new FechamentoPdv();
        fechamento.setUsuarioCaixa(caixa);
        // The id 7 set on the Usuario comes back from the closing, which never had an id set on it
        // directly.
        assertEquals(7L, fechamento.getIdUsuario());
    }
}
