/*
 * Checks that Contexto's session always reports the same user object the context was given. This
 * holds after the user is set, after a branch is set, and after a freshly created session replaces
 * the old one. assertSame demands the same instance, not an equal copy.
 */
package br.telnerio.commons.core.sistema;

import static org.junit.jupiter.api.Assertions.assertSame;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Usuario;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * NotaFiscalRN keeps the last CFOP and series on the session's user; the invoice screens read them from the
 * context's user: both are the logged user, before and after the branch is chosen, and after the licence check
 * (LicencaView) puts a new session with the same ids.
 */
class ContextoUsuarioTest {

    /**
     * Contexto is a shared instance, so user, branch and session are reset after each test to keep
     * one test's state out of the next.
     */
    @AfterEach
    void limparContexto() {
        Contexto.getInstance().setUsuario(null);
        Contexto.getInstance().setFilial(null);
        Contexto.getInstance().setSessao(null);
    }

    @Test
    void sessaoEContextoTemOMesmoUsuario() {
        Usuario usuario = new Usuario();
        usuario.setId(3L);
        Contexto.getInstance().setUsuario(usuario);
        assertSame(usuario, Contexto.getInstance().getSessao().getUsuario());

        Filial filial = new Filial();
        filial.setId(2L);
        Contexto.getInstance().setFilial(filial);
        assertSame(usuario, Contexto.getInstance().getSessao().getUsuario());

        // A new session from Sessao.createSessao must still return the context's user, so the user
        // cannot live only on the session that was replaced.
        Contexto.getInstance().setSessao(Sessao.createSessao());
        assertSame(usuario, Contexto.getInstance().getSessao().getUsuario());
    }
}
