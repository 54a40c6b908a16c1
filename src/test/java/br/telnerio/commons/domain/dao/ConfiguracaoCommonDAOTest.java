/*
 * Records, through an overridden buscarPor, the conditions buscarPorChave builds for key 712,
 * first without a branch and then with branch 3.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.Configuracao;

import org.junit.jupiter.api.Test;

/** A property read with no branch (the database update's and the build updater's system flags) filters by its key only. */
class ConfiguracaoCommonDAOTest {

    private Condicao[] condicoes;

    @Test
    void propriedadeSemFilialFiltraSoPelaChave() {
        ConfiguracaoCommonDAO dao = new ConfiguracaoCommonDAO() {
            @Override
            public Configuracao buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        };
        dao.buscarPorChave(712, null);
        // With a null branch there is one condition, for the key. No branch condition is added,
        // not even an IS_NULL one.
        assertEquals(1, condicoes.length);
        dao.buscarPorChave(712, 3L);
        // With branch 3, the branch condition is second, after the key, and carries the Long 3 as
        // its operand.
        assertEquals(3L, condicoes[1].getOperando1());
    }
}
