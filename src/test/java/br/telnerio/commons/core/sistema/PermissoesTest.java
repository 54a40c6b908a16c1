/*
 * Checks that an administrator gets ACESSO_LIBERADO for a program id through
 * Permissoes.getPermissoesUsuario, with no permission rows set up. An anonymous Sessao supplies
 * only the user.
 */
package br.telnerio.commons.core.sistema;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;

/** The administrator opens every program, as first-commit Launcher grants him the pending-items check without a profile row. */
class PermissoesTest {

    @Test
    void administradorAcessaTodosProgramas() {
        Usuario administrador = new Usuario();
        administrador.setAdministrador(true);
        Sessao sessao = new Sessao() {
            @Override
            public Usuario getUsuario() {
                return administrador;
            }
        };
        assertEquals(TipoPermissao.ACESSO_LIBERADO, Permissoes.getPermissoesUsuario(sessao).getPermissao(1000049));
    }
}
