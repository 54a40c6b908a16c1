/*
 * Checks that apagarIdUltimoModeloEtiquetaProduto clears the label-model id from each matching
 * preference and saves the preference through alterar instead of deleting it. The stubbed DAO's
 * buscarLista returns one preference, its excluir does nothing and its alterar records whatever it
 * receives.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;

/** Deleting a label model clears it from the users' preferences (as first-commit ModeloEtiquetaRN.excluir does for the session's user) and keeps the preferences. */
class PreferenciaUsuarioCommonDAOTest {

    @Test
    void apagarModeloEtiquetaMantemPreferencias() {
        PreferenciaUsuario preferencia = new PreferenciaUsuario();
        preferencia.setId(4L);
        // The stored model id is the same as the one deleted below, so this preference is the one
        // that must be cleared.
        preferencia.setIdUltimoModeloEtiquetaProduto(9L);
        List<PreferenciaUsuario> gravadas = new ArrayList<>();
        PreferenciaUsuarioCommonDAO dao = new PreferenciaUsuarioCommonDAO() {
            @Override
            public List<PreferenciaUsuario> buscarLista(Condicao... condicoes) {
                return List.of(preferencia);
            }

            // Left empty, so a path that deletes the preference records nothing and fails the
            // check on gravadas.
            @Override
            protected void excluir(Sessao sessao, Condicao... condicoes) {
            }

            @Override
            public void alterar(Sessao sessao, PreferenciaUsuario objeto) {
                gravadas.add(objeto);
            }
        };
        dao.apagarIdUltimoModeloEtiquetaProduto(9L);
        // Exactly one save, of the preference returned by the stub.
        assertEquals(List.of(preferencia), gravadas);
        // The field on that same object must now be null, which is the cleared state that alterar
        // received.
        assertNull(preferencia.getIdUltimoModeloEtiquetaProduto());
    }
}
