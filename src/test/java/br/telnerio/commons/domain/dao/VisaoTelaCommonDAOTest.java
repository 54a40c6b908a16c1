/*
 * Records the conditions of both the screen-view list lookup and the delete, by overriding the
 * ordered buscarLista and excluir so that nothing reaches a database. With a null profile, both
 * must restrict themselves to rows without a profile through an IS_NULL condition.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.VisaoTela;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class VisaoTelaCommonDAOTest {

    /**
     * Janela grava a visao da tela com o perfil do usuario (nulo para quem nao tem perfil): quem nao tem perfil le e
     * apaga so as suas, nao as de todos os perfis.
     */
    @Test
    void usuarioSemPerfilFicaComAsSuasVisoes() {
        List<Condicao[]> consultas = new ArrayList<>();
        VisaoTelaCommonDAO dao = new VisaoTelaCommonDAO() {
            @Override
            public List<VisaoTela> buscarLista(Ordem ordem, Condicao... c) {
                consultas.add(c);
                return null;
            }

            // Overriding excluir captures the delete's conditions instead of deleting anything, so
            // the delete path is checked the same way as the read.
            @Override
            protected void excluir(Sessao sessao, Condicao... c) {
                consultas.add(c);
            }
        };
        dao.getVisaoTelaPorIdTela(7, null, null);
        dao.excluirPorIdTelaIdPerfil(null, 7, null, null);
        // Two entries, one per call. A delete without a profile condition would not be restricted
        // by profile at all, which the IS_NULL requirement rules out.
        assertTrue(consultas.size() == 2 && consultas.stream()
                .allMatch(c -> Arrays.stream(c).anyMatch(condicao -> condicao.getOperador() == Operador.IS_NULL)));
    }
}
