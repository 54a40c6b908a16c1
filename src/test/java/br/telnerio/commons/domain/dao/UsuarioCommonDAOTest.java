package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.util.BCrypt;
import br.telnerio.commons.domain.pojo.Usuario;

/**
 * The login check of the ERP: the typed password against the BCrypt hash stored for the user.
 */
class UsuarioCommonDAOTest {

    @Test
    void loginConfereASenhaDigitadaComOHashGuardado() {
        Usuario usuario = new Usuario();
        usuario.setSenha(BCrypt.hashpw("segredo", BCrypt.gensalt()));
        UsuarioCommonDAO dao = new UsuarioCommonDAO() {
            @Override
            public Usuario buscarPor(Condicao... condicoes) {
                return usuario;
            }
        };

        assertSame(usuario, dao.validarLogin("1", "segredo", true, true));
        assertThrows(UnicoMensagemUsuarioException.class, () -> dao.validarLogin("1", "errada", true, true));
    }
}
