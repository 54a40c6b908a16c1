/*
 * Drives validarLogin through a DAO with buscarPor stubbed, once returning a user whose stored
 * password is a BCrypt hash, and once capturing the conditions and returning null. A matching
 * password must return the same user object. A wrong password, or no user at all, must throw
 * UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.BCrypt;
import br.telnerio.commons.domain.pojo.Usuario;

/**
 * The login check of the ERP: the typed password against the BCrypt hash stored for the user.
 */
class UsuarioCommonDAOTest {

    @Test
    void loginConfereASenhaDigitadaComOHashGuardado() {
        Usuario usuario = new Usuario();
        // gensalt makes a fresh salt on each run, so the stored hash differs every time, and only
        // a BCrypt check, not a string comparison, can match it.
        usuario.setSenha(BCrypt.hashpw("segredo", BCrypt.gensalt()));
        UsuarioCommonDAO dao = new UsuarioCommonDAO() {
            @Override
            public Usuario buscarPor(Condicao... condicoes) {
                return usuario;
            }
        };

        // assertSame requires the found user itself to be returned, not another object; both
        // boolean arguments stay true in every call.
        assertSame(usuario, dao.validarLogin("1", "segredo", true, true));
        // Same stub and hash but a different typed password: the mismatch must end in the
        // user-message exception, not in a null result.
        assertThrows(UnicoMensagemUsuarioException.class, () -> dao.validarLogin("1", "errada", true, true));
    }

    /** Login (tela do ERP) passa o usuario digitado, nulo com o campo vazio: nenhum usuario, a mensagem de login invalido. */
    @Test
    void usuarioVazioNaoAchaUsuario() {
        Condicao[][] condicoes = new Condicao[1][];
        UsuarioCommonDAO dao = new UsuarioCommonDAO() {
            @Override
            public Usuario buscarPor(Condicao... c) {
                condicoes[0] = c;
                return null;
            }
        };

        // buscarPor returns null here, so no user reaches the password check, and the exception
        // must still come.
        assertThrows(UnicoMensagemUsuarioException.class, () -> dao.validarLogin(null, "segredo", true, true));
        // The first captured condition must be IS_NULL for the null login, not an equality with
        // null.
        assertEquals(Operador.IS_NULL, condicoes[0][0].getOperador());
    }
}
