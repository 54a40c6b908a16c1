/*
 * Records the conditions buscaContaContabilPorCodigoReduzidoExercicio builds and checks which
 * argument lands in which condition.
 */
package br.telnerio.commons.modulo.contabilidade.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;

/** First-commit ContaContabilView 342 hands the short code, the exercise id and the company id, in that order. */
class ContaContabilDAOTest {

    @Test
    void codigoReduzidoTomaEmpresaComoEmpresa() {
        // A one-slot array lets the anonymous DAO hand the captured conditions back to the test
        // method.
        Condicao[][] lidas = new Condicao[1][];
        ContaContabilDAO dao = new ContaContabilDAO() {
            @Override
            public ContaContabil buscarPor(Condicao... condicoes) {
                lidas[0] = condicoes;
                return null;
            }
        };
        dao.buscaContaContabilPorCodigoReduzidoExercicio("7", 5L, 9L);
        // Called with ("7", 5, 9): the second condition takes the third argument 9 and the third
        // takes 5, so condition order is part of what is checked.
        assertEquals(9L, lidas[0][1].getOperando1());
        assertEquals(5L, lidas[0][2].getOperando1());
    }
}
