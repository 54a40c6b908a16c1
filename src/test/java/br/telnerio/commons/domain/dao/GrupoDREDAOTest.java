/*
 * Checks that `buscarProximaOrdem` returns one more than the highest existing order, working from
 * the stubbed `buscarListaOrdenada`.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.financeiro.GrupoDRE;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class GrupoDREDAOTest {

    private static GrupoDRE grupo(Integer ordem) {
        GrupoDRE grupo = new GrupoDRE();
        grupo.setOrdem(ordem);
        return grupo;
    }

    @Test
    void proximaOrdemEhAMaiorMaisUm() {
        GrupoDREDAO dao = new GrupoDREDAO() {
            @Override
            public List<GrupoDRE> buscarListaOrdenada() {
                // Orders 1 and 3 plus a null. The null must be skipped rather than break the
                // maximum, which is 3, so the next order is 4.
                return Arrays.asList(grupo(1), grupo(3), grupo(null));
            }
        };
        assertEquals(Integer.valueOf(4), dao.buscarProximaOrdem());
    }
}
