/*
 * Pins down how the profile-branch lookups treat a null profile id. The list lookups of both the
 * rule class and the DAO must return an empty list. The lookup of a single link must turn the null
 * into an IS_NULL condition, which the second test captures by overriding buscarPor so that no row
 * is read.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.PerfilFilial;
import br.telnerio.commons.domain.regranegocio.PerfilFilialCommonRN;

/**
 * Usuario sem perfil: first-commit JanelaTrocarLocalTrabalho 272 e ConsultaSaldoProdutoPorFilial 315 entregam
 * getIdPerfil() nulo; FilialCommonRN 757 procura o vinculo da filial com o perfil nulo que grava em seguida.
 */
class PerfilFilialCommonDAOTest {

    @Test
    void usuarioSemPerfilNaoTemFiliaisDoPerfil() {
        // Both calls run on real instances with nothing stubbed, so the empty list has to come
        // from the null id itself and not from a stubbed query.
        assertTrue(new PerfilFilialCommonRN().buscaListaFilialPorIdPerfil((Long) null).isEmpty());
        assertTrue(new PerfilFilialCommonDAO().buscarListaLongPorIdPerfil((Long) null).isEmpty());
    }

    @Test
    void vinculoSemPerfilProcuraAsLinhasSemPerfil() {
        // A one-slot array holds the captured conditions because the anonymous class can only
        // write through a final reference. Slot 0 ends up with the varargs of the last call.
        Condicao[][] condicoes = new Condicao[1][];
        PerfilFilialCommonDAO dao = new PerfilFilialCommonDAO() {
            @Override
            public PerfilFilial buscarPor(Condicao... c) {
                condicoes[0] = c;
                return null;
            }
        };
        dao.buscarPorIdPerfilIdFilial((Long) null, 3L);
        // The profile condition must be the first one and use IS_NULL, rather than an equality
        // with a null operand.
        assertEquals(Operador.IS_NULL, condicoes[0][0].getOperador());
    }
}
