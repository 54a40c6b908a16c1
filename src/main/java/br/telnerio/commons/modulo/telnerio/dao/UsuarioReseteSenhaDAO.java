/*
 * Data access for UsuarioReseteSenha that finds a password-reset request by its exact token.
 */
package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.UsuarioReseteSenha;

import unnamed.XorStringDecoderB;

public class UsuarioReseteSenhaDAO extends AbstractDAO<UsuarioReseteSenha> {

    public UsuarioReseteSenha buscarPorToken(String token) {
        // Single-record lookup by token, so the token is expected to be unique.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, token));
    }
}
