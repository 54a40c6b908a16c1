/*
 * Checks that the queries for unprocessed turnstile events and unsent integration events both
 * filter on the integer 0. Each DAO is subclassed so that buscarLista records the first operand of
 * its first condition and returns an empty list without running a query. Both operands go into the
 * shared operandos list in call order.
 */
package evlarix.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import evlarix.pojo.ControleContaCatraca;
import evlarix.pojo.ControleContaIntegracao;

import org.junit.jupiter.api.Test;

/**
 * A new turnstile or integration event is stored with its flag false, which AbstractDAO writes as 0; the monitors
 * ask for the pending ones with that same 0.
 */
class ControleContaPendentesDAOTest {

    /**
     * Filled by the two overrides in order: the turnstile operand first, then the integration one.
     */
    private final List<Object> operandos = new ArrayList<>();

    @Test
    void pendentesBuscadosComoGravados() {
        new ControleContaCatracaDAO() {
            @Override
            public List<ControleContaCatraca> buscarLista(Ordem ordem, Condicao... c) {
                operandos.add(c[0].getOperando1());
                return new ArrayList<>();
            }
        }.buscarNaoProcessados();
        new ControleContaIntegracaoDAO() {
            @Override
            public List<ControleContaIntegracao> buscarLista(Ordem ordem, Condicao... c) {
                operandos.add(c[0].getOperando1());
                return new ArrayList<>();
            }
        }.buscarNaoEnviados();
        // Arrays.asList(0, 0) holds Integer values, and Integer.equals is false for a Long 0 or a
        // Boolean false, so the operand must be exactly the Integer 0.
        assertEquals(Arrays.asList(0, 0), operandos);
    }
}
