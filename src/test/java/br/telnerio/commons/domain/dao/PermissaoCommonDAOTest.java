/*
 * Calls the three permission lookups on a real DAO with a null profile id and expects no record
 * and empty lists, so each lookup has to handle the null id itself.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Usuario sem perfil: first-commit Launcher 540-542 (pendencias) e Permissoes.getPermissoesUsuario entregam
 * getIdPerfil() nulo; nao ha permissao gravada para ele, e nenhuma consulta recebe o operando nulo.
 */
class PermissaoCommonDAOTest {

    @Test
    void usuarioSemPerfilNaoTemPermissoesGravadas() {
        PermissaoCommonDAO dao = new PermissaoCommonDAO();
        assertNull(dao.buscarPorIdPerfilPrograma(null, 1000049));
        assertTrue(dao.buscarPermissoes(null).isEmpty());
        // Each lookup is checked on its own, and the two list methods must return an empty list,
        // not null.
        assertTrue(dao.buscarListaPorIdPerfil(null).isEmpty());
    }
}
