/*
 * Checks that saving a new accounting year fills its company id from the session's branch. The DAO
 * insert is overridden to return a fixed id.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ExercicioContabilCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import org.junit.jupiter.api.Test;

class ExercicioContabilCommonRNTest {

    /** ExercicioContabilTransacao so liga ano e encerramento; os combos e leitores filtram o exercicio pela empresa da filial. */
    @Test
    void exercicioNovoEhDaEmpresaDaFilial() throws Exception {
        Filial filial = new Filial();
        filial.setIdEmpresa(3L);
        // The session returns a branch of company 3 directly.
        Sessao sessao = new Sessao(1L, 1L) {
            @Override
            public Filial getFilial() {
                return filial;
            }
        };
        ExercicioContabil exercicio = new ExercicioContabil();
        new ExercicioContabilCommonRN(new ExercicioContabilCommonDAO() {
            @Override
            public Long incluir(Sessao s, ExercicioContabil objeto) {
                return 10L;
            }
        }).gravar(0, exercicio, sessao);
        // The year was created without a company, so 3 can only have come from the session's
        // branch.
        assertEquals(Long.valueOf(3L), exercicio.getIdEmpresa());
    }
}
