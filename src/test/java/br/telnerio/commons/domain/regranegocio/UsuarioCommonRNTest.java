/*
 * Tests that changing a user's work location fires the user-altered event with the altered user.
 * The listener is held by the shared EventosCommons instance. The test registers a listener that
 * collects users and clears it after each test.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.eventos.EventosCommons;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Changing the place of work (JanelaTrocarLocalTrabalho) tells the main window, which shows the new stock location
 * when it hears that the session user was altered (Launcher's listener).
 */
class UsuarioCommonRNTest {

    @AfterEach
    void limparEvento() {
        // Clearing the listener after every test stops this test's collector from receiving events
        // fired in other tests.
        EventosCommons.getInstance().setAlterouUsuarioInterface(null);
    }

    @Test
    void trocaDoLocalDeTrabalhoAvisaQueOUsuarioFoiAlterado() {
        Usuario gravado = new Usuario();
        gravado.setId(5L);
        // The rule is subclassed so that any lookup returns user 5 and alterar saves nothing. That
        // leaves the event as the only effect to observe.
        UsuarioCommonRN rn = new UsuarioCommonRN() {
            @Override
            public Usuario buscarPorId(Long id) {
                return gravado;
            }

            @Override
            public void alterar(Usuario usuario, Sessao sessao) {
            }
        };
        List<Usuario> avisados = new ArrayList<>();
        // The listener records each user it is told about, so both the count and the user's new
        // location can be checked.
        EventosCommons.getInstance().setAlterouUsuarioInterface((sessao, usuario) -> avisados.add(usuario));

        // The session user is 5. The assertion shows that the last argument, 9, becomes the user's
        // work stock location.
        rn.alterarLocalTrabalho(new Sessao(5L, 1L), 2L, 9L);

        assertEquals(1, avisados.size());
        assertEquals(Long.valueOf(9L), avisados.get(0).getIdLocalEstoqueTrabalho());
    }
}
