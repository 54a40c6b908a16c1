/*
 * Checks that procuraPerfilPermissao returns null, meaning no permission filter, in two cases:
 * when the count query finds no rows for the profile and event, and when the profile id is null.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.enuns.EEventos;

/** A profile with no rows for the event gives no sub-select, so first-commit PerfilPermissaoCommonRN filters nothing. */
class PerfilPermissaoCommonDAOTest {

    @Test
    void perfilSemPermissoesNaoFiltra() {
        PerfilPermissaoCommonDAO dao = new PerfilPermissaoCommonDAO() {
            @Override
            public int getQuantidadeRegistros(Condicao... condicoes) {
                // A count of zero stands for a profile with nothing stored for the event.
                return 0;
            }
        };
        assertNull(dao.procuraPerfilPermissao(7L, EEventos.TIPO_DOC_FINANCEIRO_RECEBER));
    }

    /** Usuario sem perfil (PerfilPermissaoCommonRN 37 entrega getIdPerfil() nulo): nada a filtrar, sem consulta. */
    @Test
    void usuarioSemPerfilNaoFiltra() {
        // Runs on a real instance with no override, so the null profile has to be answered without
        // reaching the count query.
        assertNull(new PerfilPermissaoCommonDAO().procuraPerfilPermissao((Long) null, EEventos.TIPO_DOC_FINANCEIRO_RECEBER));
    }
}
