/*
 * Puts a user with only an id into the Contexto singleton and checks that
 * FontesSistema.getTamanhoFonte(LABEL) returns 0. The AfterEach clears both user and session so
 * the singleton state does not leak into other tests.
 */
package br.telnerio.desktop.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Usuario;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Every form asks the logged user's font sizes (UnicoForm, FontesSistema); a user who never chose them gets 0, no
 * personal font.
 */
class FontesSistemaTest {

    @AfterEach
    void limparContexto() {
        // User and session are both reset, since Contexto is shared across tests.
        Contexto.getInstance().setUsuario(null);
        Contexto.getInstance().setSessao(null);
    }

    @Test
    void usuarioSemTamanhosEscolhidosNaoTemFontePersonalizada() {
        Usuario usuario = new Usuario();
        usuario.setId(1L);
        Contexto.getInstance().setUsuario(usuario);

        assertEquals(0, FontesSistema.getTamanhoFonte(FontesSistema.LABEL));
    }
}
