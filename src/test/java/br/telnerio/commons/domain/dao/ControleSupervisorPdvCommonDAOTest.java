/*
 * Collects, through an overridden buscarLista, the conditions
 * getListControleSupervisorFaltaReplicar builds when called with operation 0.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** ReplicaOperacaoTarefa 196 pede com 0 as liberações sem operação (gravadas com operação nula) ainda por replicar. */
class ControleSupervisorPdvCommonDAOTest {

    @Test
    void semOperacaoBuscaNulasAindaPorReplicar() {
        // A list is used instead of an array field, so the conditions would accumulate if
        // buscarLista were called more than once.
        List<Condicao> usadas = new ArrayList<>();
        new ControleSupervisorPdvCommonDAO() {
            @Override
            public List<ControleSupervisorPdv> buscarLista(Ordem ordem, Condicao... condicoes) {
                usadas.addAll(Arrays.asList(condicoes));
                return new ArrayList<>();
            }
        }.getListControleSupervisorFaltaReplicar(0L);
        // Operation 0 turns into a test for a null operation in the first condition, not an
        // equality with zero.
        assertEquals(Operador.IS_NULL, usadas.get(0).getOperador());
        // The second condition compares with the String "0", not a number, so a numeric operand
        // would fail this equals.
        assertEquals("0", usadas.get(1).getOperando1());
    }
}
